/*
 * Shared delimiter and character tables; DisaDocBuffer passes cutDelim and consume to the
 * DelimReader it builds.
 */
package com.seldatix.disa.document;

public class DocuConst {    
    public static final String[] cutDelim = {
        "\r", "\n", ";", "\"", "\r\n",
    };
    
    public static final String[] saveDelim = {
        "다.", "가.", ". ",
    };
    
    public static final char[] consume = {
        '\r', '\n', '\t', '\f', ' '
    };
}
