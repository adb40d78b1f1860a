// Stand-in for the game's item: only the colour its icon is drawn in.
package net.minecraft;

public record class_1792(int color) {}
