// Stand-in for the game's render tick counter, passed to HUD elements and not read.
package net.minecraft;

public interface class_9779 {}
