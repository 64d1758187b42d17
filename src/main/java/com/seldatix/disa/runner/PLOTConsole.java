/*
 * Forwards its arguments unchanged to the PLOT library's own console.
 */
package com.seldatix.disa.runner;

import java.io.IOException;

public class PLOTConsole {
    public static void main(String[] args) throws IOException {
        com.seldatix.plot.runner.PLOTConsole.main(args);
    }
}
