/*
 * Static file helpers for a cache: they create parent folders, copy, delete, rename, read and
 * write whole files, append timestamped log lines, and extract zip archives. copyFile, unzipFile
 * and writeFileBytes call createParentDirs before opening a target, so a path inside a folder that
 * does not exist yet can still be written. Failures are mostly caught inside each method and
 * logged or printed, so callers get null, false or nothing written instead of an exception.
 * Streams are closed in finally blocks, so a failed read or write does not leave a handle open.
 */
package com.lanvevo.android.cache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.log.AsyncLog;

public class FileUtils2 {
	/**
	 * Makes only the folders above target, never target itself. A bare name such as "a.txt" has no
	 * parent, so nothing is created. The mkdirs result is ignored, so a failure only shows up
	 * later when the file is opened.
	 */
	public static void createParentDirs(String target) {
		if (target == null) {
			return;
		}

		File temp = new File(target);

		File dir = temp.getParentFile();

		if (dir != null && dir.exists() == false) {
			dir.mkdirs();
		}
	}

	/**
	 * Returns quietly when either path is null or the source is missing, and overwrites an
	 * existing target. Data moves in 32 KB chunks until read reports the end of the stream.
	 */
	public static void copyFile(String source, String target) {
		if (source == null || target == null) {
			return;
		}

		try {
			File sourceFile = new File(source);
			if (sourceFile.exists() == false) {
				return;
			}

			createParentDirs(target);
			File targetFile = new File(target);

			FileInputStream fis = new FileInputStream(sourceFile);
			try {
				FileOutputStream fos = new FileOutputStream(targetFile);
				try {
					byte[] cache = new byte[1024 * 32];

					int read = 0;
					while ((read = fis.read(cache)) > 0) {
						fos.write(cache, 0, read);
						fos.flush();
					}
				} finally {
					fos.close();
				}
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			AsyncLog.exception(e);
		}
	}

	/**
	 * Deletes the tree depth first, because a folder must be empty before its own delete can
	 * succeed. A null argument counts as success, while a missing path or a plain file gives
	 * false. The results of the inner deletes are ignored, so the return value only says whether
	 * dir itself was removed, and it is false if anything inside was left behind.
	 */
	public static boolean deleteDirectory(File dir) {
		if(dir == null) {
			return true;
		}
		
		if (dir.exists() == false || dir.isDirectory() == false) {
			return false;
		}

		String[] tempList = dir.list();
		if (tempList != null) {
			for (String item : tempList) {
				File temp = new File(dir, item);

				if (temp.isDirectory()) {
					deleteDirectory(temp);
				} else {
					temp.delete();
				}
			}
		}

		return dir.delete();
	}

	/**
	 * Returns true only when the file existed and was deleted; null or missing paths give false.
	 */
	public static boolean deleteFile(String file_path) {
		boolean res = false;
		if (file_path != null) {
			try {
				File file = new File(file_path);
				if (file.exists()) {
					res = file.delete();
				}
			} catch (Exception e) {
				AsyncLog.exception(e);
			}
		}
		return res;
	}

	/**
	 * Extracts every file entry under extractPath and returns a map from the entry name (after the
	 * preview rename) to the path written. It returns null on null inputs, a missing archive or
	 * any error. Folder entries are skipped because createParentDirs makes folders as files need
	 * them. With previewId 7, "img/preview.png" is saved as "img/preview_7.png"; with previewId 0
	 * or less, names are kept.
	 */
	public static Map<String, String> unzipFile(long previewId,
			String zipFilePath, String extractPath) {
		if (zipFilePath == null || extractPath == null) {
			return null;
		}

		File file = null;
		if (!new File(zipFilePath).exists()) {
			return null;
		}

		// Ensures extractPath ends with "/" so entry names can be appended directly. An empty
		// extractPath makes this substring throw, outside the try below.
		String extract_dir_endCode = extractPath.substring(
				extractPath.length() - 1, extractPath.length());
		if (!extract_dir_endCode.equals("/")) {
			extractPath = extractPath + "/";
		}

		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipFilePath);
			String file_name, save_path;
			InputStream is;
			FileOutputStream fos;

			Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) zipFile
					.entries();
			byte[] cache = new byte[1024 * 32];
			Map<String, String> ent_map = new HashMap<String, String>();
			// The canonical extraction folder gets a trailing separator so the prefix check cannot
			// match a sibling such as /out2 when the base is /out.
			String basePath = new File(extractPath).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			// save file
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				file_name = entry.getName();
				save_path = extractPath + file_name;
				if (entry.isDirectory()) {
					continue;
				}

				if (file_name.contains("preview")) {
					if (previewId > 0) {
						file_name = file_name.replace("preview", "preview_"
								+ previewId);
						save_path = extractPath + file_name;
					}
				}

				// Entries whose resolved path falls outside basePath, such as a name starting with
				// "../", are skipped and left out of the map.
				if (!new File(save_path).getCanonicalPath().startsWith(basePath)) {
					continue;
				}

				createParentDirs(save_path);
				file = new File(save_path);
				fos = new FileOutputStream(file);
				try {
					is = zipFile.getInputStream(entry);
					try {
						int read = 0;
						while ((read = is.read(cache, 0, 1024 * 32)) > 0) {
							fos.write(cache, 0, read);
							fos.flush();
						}
					} finally {
						is.close();
					}
				} finally {
					fos.close();
				}

				// Two entries that end with the same name after the rename share one key, and the
				// later one wins.
				ent_map.put(file_name, save_path);
			}

			zipFile.close();
			return ent_map;
		} catch (Exception e) {
			System.out.println("zip error:" + e.getMessage());
			return null;
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (Exception e) {
					AsyncLog.exception(e);
				}
			}
		}
	}

	/**
	 * Returns the text after the last "/", or the whole string when there is none. "a/b/c.txt"
	 * gives "c.txt", and "dir/" gives an empty string.
	 */
	public static String getFileName(String file) {
		if (file == null) {
			return file;
		}
		int pos = file.lastIndexOf("/");
		if (pos != -1) {
			file = file.substring(pos + 1);
		}
		return file;
	}

	public static boolean fileExists(String file) {
		boolean result = false;
		if (file == null) {
			return result;
		}

		try {
			File f = new File(file);
			result = f.exists();
		} catch (Exception ex) {
			AsyncLog.exception(ex);
		}

		return result;
	}

	/**
	 * Writes one line of the form "HH:mm:ss message" per call, opening and closing the file each
	 * time. When for_append is false, the file's old content is replaced. Errors are traced, not
	 * thrown.
	 */
	public static void writeLog(String logFile, String log, boolean for_append) {
		if (logFile == null || log == null) {
			return;
		}

		try {
			DateFormat df = new SimpleDateFormat("HH:mm:ss");

			String now = df.format(new Date());

			PrintWriter fw = new PrintWriter(new FileWriter(logFile,
					for_append));
			fw.println(now + " " + log);
			fw.close();
		} catch (Exception ex) {
			AsyncLog.trace("The error is Print log to file.");
		}
	}

	/**
	 * Returns the whole file as an array, or null when the file is missing or reading fails. A
	 * null path also ends in null, through the caught exception from the File constructor.
	 */
	public static byte[] readFileBytes(String file_path) {
		try {
			File file = new File(file_path);
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(new File(file_path));
				ByteArrayOutputStream byos = new ByteArrayOutputStream();
				byte[] cache = new byte[1024 * 32];

				int read = 0;
				try {
					while ((read = fis.read(cache)) > 0) {
						byos.write(cache, 0, read);
						byos.flush();
					}
				} finally {
					fis.close();
				}
				byos.close();

				return byos.toByteArray();
			}
		} catch (Exception e) {
			AsyncLog.exception(e);
		}
		return null;
	}

	/**
	 * Returns File.renameTo's result directly. A null path throws from the File constructor,
	 * because nothing here catches it.
	 */
	public static boolean renameFile(String fromPath, String toPath) {
		File fromFile = new File(fromPath);
		File toFile = new File(toPath);
		return fromFile.renameTo(toFile);
	}

	/**
	 * Replaces any existing content with buffer. Null arguments write nothing, and errors are
	 * printed, not thrown.
	 */
	public static void writeFileBytes(String path, byte[] buffer) {
		if (buffer == null || path == null) {
			return;
		}

		createParentDirs(path);

		try {
			FileOutputStream fos = new FileOutputStream(new File(path));
			try {
				fos.write(buffer);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
