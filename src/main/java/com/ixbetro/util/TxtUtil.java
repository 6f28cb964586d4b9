/*
 * Reads a whole file into memory and decodes it as UTF-8; read failures reach the caller as
 * IOException.
 */
package com.ixbetro.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TxtUtil {
    public static String readTxt(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
