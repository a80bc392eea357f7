/*
 * Accepts only files whose name ends in ".log", with case-sensitive matching, when listing a
 * directory.
 */
package app.net;

import java.io.File;
import java.io.FileFilter;

public final class LogFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        String name = file.getName();
        return kotlin.text.StringsKt.endsWith(name, ".log", false);
    }
}
