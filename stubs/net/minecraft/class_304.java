// Stand-in for the game's key binding: a GLFW key code and a count of queued presses.
package net.minecraft;

public class class_304 {
    private final int code;
    private int presses;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.code = code;
    }

    public boolean method_1436() {
        if (presses == 0)
            return false;
        presses--;
        return true;
    }

    // GLFW codes: a letter is its ASCII code, and F1 is 290.
    public class_2561 method_16007() {
        return class_2561.method_43470(code >= 290 ? "F" + (code - 289) : Character.toString(code));
    }

    // Host side: queue one press.
    public void press() {
        presses++;
    }

    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
