package me.frep.vulcan.spigot;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.ServerRunner;

/** Plays an inline script through the stand-in server runner and returns what it printed. */
final class Scripts {
    private Scripts() {
    }

    static String run(String... lines) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush and UTF-8 on both sides keep every printed byte readable once run returns.
        new ServerRunner(new PrintStream(out, true, StandardCharsets.UTF_8)).run(List.of(lines));
        return out.toString(StandardCharsets.UTF_8);
    }

    /** The lines of the first script followed by the others. */
    static String[] concat(String[] first, String... rest) {
        // copyOf pads with nulls, which the arraycopy then fills with the rest.
        String[] script = java.util.Arrays.copyOf(first, first.length + rest.length);
        System.arraycopy(rest, 0, script, first.length, rest.length);
        return script;
    }

    /** How many alerts of the check (e.g. "Bad Packets (Type C)") the output holds. */
    static int alerts(String output, String check) {
        // The check is quoted because of its parentheses; a check without a type, such as "Auto
        // Clicker", matches every type.
        return output.split("\\[INFO\\] \\S+ failed " + java.util.regex.Pattern.quote(check), -1).length - 1;
    }
}
