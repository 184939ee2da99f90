/*
 * Static helpers for local files: unzipping an archive into a folder while skipping entries that
 * resolve outside it, deleting folder trees, writing and appending text (including timestamped
 * stack traces), copying a file, and creating folders. clearDirectory and deleteDirectory call
 * each other to empty and then remove nested folders.
 */
package com.ixdevex.pengpeng.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Utility class for working with local files.
 */
public class FileUtil {

    /**
     * Returns 0 whenever it returns; a ZipException is printed and swallowed, while other
     * IOExceptions reach the caller.
     */
    public static int unzip(File zipfile, String dir) throws IOException {
        try {
            File dirPath = new File(dir);
            //如果解压目录不存在 就创建
            if (!dirPath.exists()) {
                dirPath.mkdirs();
            }

            ZipFile zfile = new ZipFile(zipfile);
            try {
                Enumeration<? extends ZipEntry> zList = zfile.entries();
                ZipEntry ze = null;
                byte[] buf = new byte[1024];
                while (zList.hasMoreElements()) {
                    ze = (ZipEntry) zList.nextElement();
                    // Entries whose names resolve outside dirPath, such as "../x", are skipped.
                    if (!isInsideDir(dirPath, ze.getName())) {
                        continue;
                    }
                    if (ze.isDirectory()) {
                        // The name is joined to dir without adding a separator, so dir should end
                        // in one for the folder to land inside it.
                        String dirstr = dir + ze.getName();
                        // Directory names are used as already decoded by the zip reader.
                        File f = new File(dirstr);
                        f.mkdirs();
                        continue;
                    }
                    // getOrCreateFile creates only dir itself, so a file in a subfolder relies on
                    // that subfolder's directory entry coming earlier in the archive.
                    OutputStream os = new BufferedOutputStream(new FileOutputStream(getOrCreateFile(dir, ze.getName())));
                    try {
                        InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
                        try {
                            int readLen = 0;
                            while ((readLen = is.read(buf, 0, 1024)) != -1) {
                                os.write(buf, 0, readLen);
                            }
                        } finally {
                            is.close();
                        }
                    } finally {
                        os.close();
                    }
                }
            } finally {
                zfile.close();
            }
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static boolean isInsideDir(File baseDir, String name) throws IOException {
        // Canonical paths resolve ".." and symbolic links. Example: base /a/out with name "../b"
        // gives /a/b, which lacks the prefix /a/out/ and fails; the trailing separator also keeps
        // /a/outside from passing.
        File base = baseDir.getCanonicalFile();
        String basePath = base.getPath();
        String target = new File(base, name).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return target.equals(basePath) || target.startsWith(prefix);
    }

    public static void deleteRecursively(String filePath) throws Exception {

        File file = new File(filePath);
        // Children are deleted first because File.delete cannot remove a non-empty folder.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                deleteRecursively(f.getAbsolutePath());
            }
        }
        file.delete();
    }

    /**
     * 写行文件
     */
    public static void appendLine(String fullPath, String content) throws IOException {

        File fileDir = new File(fullPath);
        if (!fileDir.getParentFile().exists()) {
            fileDir.getParentFile().mkdirs();
        }

        File file = new File(fullPath);

        if (!file.exists()) {
            file.createNewFile();
        }

        // Opens in append mode; PrintWriter adds no buffer of its own, so closing the FileWriter
        // writes out the line.
        FileWriter writer = new FileWriter(file, true);
        PrintWriter printWriter = new PrintWriter(writer);
        printWriter.println(content);
        writer.close();
    }

    /**
     * Writes content to the file, replacing what it held; missing parent folders are created.
     */
    public static void writeFile(String fullPath, String content) throws IOException {
        File file = new File(fullPath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileWriter writer = new FileWriter(file, false);
        writer.write(content);
        writer.close();
    }

    /**
     * 把Strack 添加到文件
     */
    public static void appendStackTrace(String fullPath, Throwable throwable) throws IOException {
        // The record starts with the current compact time text, followed by the full trace.
        StringBuffer recordSb = new StringBuffer(Utils.getNowTimeCompact());
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        Throwable ex = throwable.getCause();
        // Each cause in the chain is then printed again as a trace of its own.
        while (ex != null) {
            ex.printStackTrace(pw);
            ex = ex.getCause();
        }
        pw.close();
        recordSb.append(sw.toString());
        appendLine(fullPath, recordSb.toString());
    }

    public static void deleteDirectory(String filePath) throws Exception {

        // Contents go first, since the folder can only be deleted once it is empty.
        clearDirectory(filePath);
        File file = new File(filePath);
        file.delete();
    }

    public static void copyFile(String oldPath, String newPath) throws IOException {
        InputStream inStream;
        FileOutputStream fs;
        File file = new File(oldPath);

        // A missing source makes this a silent no-op; an existing target is overwritten.
        if (file.exists()) {
            inStream = new FileInputStream(oldPath);
            fs = null;
            try {
                fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024 + 420];
                int byteread;
                int bytesum = 0;
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread;
                    fs.write(buffer, 0, byteread);
                }
            } finally {
                // The nested finally closes the output even when closing the input throws.
                try {
                    if (inStream != null)
                        inStream.close();
                } finally {
                    if (fs != null)
                        fs.close();
                }
            }
        }
    }

    public static File getOrCreateFile(String folderPath, String name) {
        File file = new File(folderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Creates the folder only; the returned file itself is not created.
        return new File(file, name);
    }

    public static void clearDirectory(String path) throws Exception {

        File file = new File(path);
        // A missing path or a plain file is left untouched.
        if (!file.exists() || !file.isDirectory()) {
            return;
        }

        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // Subfolders are emptied, then removed through deleteDirectory, which clears them
                // again before deleting them.
                clearDirectory(path + "/" + tempList[i]);
                deleteDirectory(path + "/" + tempList[i]);
            }
        }

    }

    public static void ensureDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
