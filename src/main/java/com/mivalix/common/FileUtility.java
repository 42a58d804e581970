/*
 * Static helpers for local and SMB-shared files: reading and writing text, loading properties,
 * path and name parsing, moving and deleting, listing files and folders, a size-and-timestamp
 * checksum, and reversible escaping of strings into file names. exists bounds each existence check
 * by a timeout read once from a system property, and isReady, getFiles and move go through it.
 * Folder listings skip hidden and unreadable entries and swallow per-entry errors, so they can
 * return partial results.
 */
package com.mivalix.common;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileFilter;

import org.apache.commons.io.IOCase;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class FileUtility {

	/**
	 * Milliseconds that exists waits for an existence check; read lazily from the
	 * cw.file.exists.timeout property with a default of 2000, and 0 turns off the separate check
	 * thread.
	 */
	private static Integer FILE_EXIST_TIMEOUT;

	private static Logger sLogger = Logger.getLogger(FileUtility.class);

	public static String LINE_SEPARATOR;

	static {
		LINE_SEPARATOR = System.getProperty("line.separator");
	}

	private FileUtility() {
	}

	/**
	 * Replaces any existing content and uses the platform default charset; the writer is closed
	 * even when writing fails.
	 */
	public static void writeToFile(String aFilepath, String aString) {
		try {
			File aFile = new File(aFilepath);

			try (BufferedWriter aWriter = new BufferedWriter(new FileWriter(aFile))) {
				aWriter.write(aString);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean isCompletelyWritten(String aPath) {
		File aFile = new File(aPath);
		return isCompletelyWritten(aFile);
	}

	/**
	 * A file counts as completely written only if it exists and can be opened for reading and
	 * writing; a file still held open or locked by a writer fails the open, which is logged and
	 * gives false.
	 */
	public static boolean isCompletelyWritten(File file) {
		RandomAccessFile aRandomAccessFile = null;
		try {
			if (!file.exists()) {
				return false;
			}
			aRandomAccessFile = new RandomAccessFile(file, "rw");
			return true;
		} catch (Exception e) {
			sLogger.warn("Skipping file " + file.getName() + " for this iteration due it's not completely written");
		} finally {
			IOUtils.closeQuietly(aRandomAccessFile);
		}
		return false;
	}

	/**
	 * Returns null for a null or empty array or when any file's attributes cannot be read. The
	 * fold depends on order because the pairing is not symmetric: pairing 1 with 2 gives 0.5*3*4+2
	 * = 8, while 2 with 1 gives 7. All arithmetic is in doubles, so large inputs keep only about
	 * 16 significant digits.
	 */
	public static String getFilesChecksum(String[] aPaths) {
		/*
		 * Combines the per-file checksums with the Cantor pairing function
		 */
		try {
			if (aPaths == null || aPaths.length <= 0) {
				return null;
			}

			double s1 = computeChecksum(aPaths[0]);

			for (int i = 1; i < aPaths.length; i++) {
				double s2 = computeChecksum(aPaths[i]);
				s1 = cantorPairingFunction(s1, s2);
			}

			return Integer.toString(new BigDecimal(s1).hashCode());
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Yields the same string as getFilesChecksum for a one-element array holding the same path;
	 * null path or unreadable attributes give null.
	 */
	public static String getFileChecksum(String aPath) {
		if (aPath != null) {
			try {
				return Integer.toString(new BigDecimal(computeChecksum(aPath)).hashCode());
			} catch (IOException e) {
			}
		}
		return null;
	}

	/**
	 * Derived only from last-modified time in milliseconds and size, so a change that keeps both
	 * the same yields the same value.
	 */
	private static double computeChecksum(String aPath) throws IOException {
		Path aPathToFile = Paths.get(aPath);
		BasicFileAttributes aAttrs = Files.readAttributes(aPathToFile, BasicFileAttributes.class);
		double lmt = (double) aAttrs.lastModifiedTime().toMillis();
		double size = (double) aAttrs.size();

		return cantorPairingFunction(lmt, size);
	}

	private static double cantorPairingFunction(double s1, double s2) {
		return 0.5 * (s1 + s2) * (s1 + s2 + 1) + s2;
	}

	/**
	 * Compares the two paths as given without resolving them, so a/../b and b are not equal.
	 */
	public static boolean equalsFilepaths(String aPath1, String aPath2) {
		Path aFile1 = Paths.get(aPath1);
		Path aFile2 = Paths.get(aPath2);

		return aFile1.equals(aFile2);
	}

	private static Integer getFileExistsTimeout() {
		if (FILE_EXIST_TIMEOUT == null) {
			FILE_EXIST_TIMEOUT = NumberUtility.toInt(System.getProperty("cw.file.exists.timeout", "2000"));
		}
		return FILE_EXIST_TIMEOUT;
	}

	/**
	 * A file under this name relative to the working directory takes precedence over the classpath
	 * resource of the same bare name under config/. Keys load into system properties, replacing existing values.
	 * Failures, including a missing resource, are only logged.
	 */
	public static void loadProperties(String aPropertiesFileName) {
		InputStream aInputStream = null;
		try {
			File aCurrentDir = new File(".");
			sLogger.info("CURRENT DIRECTORY: " + aCurrentDir.getAbsolutePath());
			sLogger.info("Loading property file: " + aPropertiesFileName);

			File aFile = new File(aPropertiesFileName);

			if (aFile.exists()) {
				aInputStream = new FileInputStream(aFile);
			} else {
				// Only the bare name is used for the fallback, so conf/app.properties becomes the
				// classpath resource config/app.properties.
				aInputStream = FileUtility.class.getClassLoader().getResourceAsStream("config/" + aFile.getName());
			}

			System.getProperties().load(new BufferedInputStream(aInputStream));
		} catch (Exception e) {
			sLogger.error("File: " + aPropertiesFileName + " not loaded");
		} finally {
			IOUtils.closeQuietly(aInputStream);
		}
	}

	/**
	 * Reads the classpath resource under config/ with the platform default charset; every line,
	 * the last included, is followed by the platform line separator, so line endings are converted
	 * to the platform's.
	 */
	public static String loadFileContents(String aResourceName) {
		InputStream aInputStream = null;
		try {
			aInputStream = FileUtility.class.getClassLoader().getResourceAsStream("config/" + aResourceName);

			BufferedReader br = new BufferedReader(new InputStreamReader(aInputStream));
			StringBuilder b = new StringBuilder();
			String aLine = null;
			while ((aLine = br.readLine()) != null) {
				b.append(aLine);
				b.append(LINE_SEPARATOR);
			}
			return b.toString();
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			IOUtils.closeQuietly(aInputStream);
		}
	}

	/**
	 * The result of mkdirs is not checked, so the returned File may name a folder that could not
	 * be created; null input gives null.
	 */
	public static File createDirectories(String aDirectory) {
		if (aDirectory != null) {
			File aDir = new File(aDirectory);
			aDir.mkdirs();
			return aDir;
		}
		return null;
	}

	/**
	 * Creates an empty file if none exists, then sets its modification time to now in either case.
	 */
	public static void touchFile(String aFilepath) {
		try {
			File aFile = new File(aFilepath);
			aFile.createNewFile();
			aFile.setLastModified(System.currentTimeMillis());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Equal path strings are a no-op; a failed rename throws a RuntimeException with no message.
	 */
	public static void moveFile(String aFileSourcePath, String aFileDestinationPath) {
		if (!aFileSourcePath.equals(aFileDestinationPath)) {

			File aFile = new File(aFileSourcePath);
			if (!aFile.renameTo(new File(aFileDestinationPath))) {
				throw new RuntimeException();
			}
		}
	}

	/**
	 * Returns the text after the last dot, e.g. archive.tar.gz gives gz; no dot, or a dot only at
	 * index 0 as in .profile, gives an empty string, and file. gives an empty string as well.
	 */
	public static String getExtension(String aLocation) {
		if (aLocation != null) {
			int idx = aLocation.lastIndexOf('.');
			if (idx <= 0 || aLocation.length() < idx) {
				return "";
			}
			return aLocation.substring(idx + 1);
		}
		return null;
	}

	/**
	 * For dir/archive.tar.gz the name is archive.tar.gz, the extension gz, and removing gz plus
	 * its dot leaves archive.tar; a path ending in a separator gives null.
	 */
	public static String getBaseFilename(String aLocation) {
		if (aLocation != null) {
			aLocation = getFilename(aLocation);
			String aExtension = StringUtils.stripToNull(getExtension(aLocation));
			if (aExtension != null) {
				aLocation = aLocation.substring(0, aLocation.length() - (aExtension.length() + 1));
			}
		}
		return aLocation;
	}

	public static void deleteFileQuietly(String aPhyscialPath) {
		try {
			deleteFile(aPhyscialPath);
		} catch (Throwable t) {
		}
	}

	/**
	 * Returns true when the path is null or nothing exists there, so false means only that an
	 * existing file could not be deleted.
	 */
	public static boolean deleteFile(String aPhysicalPath) {
		boolean aDeleted = true;
		if (aPhysicalPath != null) {
			File aFile = new File(aPhysicalPath);
			if (aFile.exists()) {
				aDeleted = aFile.delete();
				if (!aDeleted) {
					sLogger.error("Failed to delete: " + aPhysicalPath);
				}
			}
		}
		return aDeleted;
	}

	public static boolean exists(final String aDestinationFileName) {
		if (aDestinationFileName == null) {
			return false;
		}

		if (getFileExistsTimeout() == 0) {
			return new File(aDestinationFileName).exists();
		}

		// Check on a separate thread so an unresponsive file system cannot block past the timeout
		class ExistsThread extends Thread {
			/**
			 * Stays null until run finishes, which lets the caller tell a timed-out check from a
			 * real answer.
			 */
			Boolean exists;

			@Override
			public void run() {
				File aFile = new File(aDestinationFileName);
				this.exists = aFile.exists();
			}
		}

		ExistsThread r = new ExistsThread();
		r.start();
		try {
			// Waits at most the timeout; if the check has not finished by then, false is returned
			// and the check thread is left running.
			r.join(getFileExistsTimeout());
			if (r.exists == null) {
				return false;
			} else {
				return r.exists;
			}
		} catch (InterruptedException e) {
			return false;
		}
	}

	/**
	 * Returns null when the path ends in a slash or backslash, since it then names a folder.
	 */
	public static String getFilename(String aLocation) {
		if (aLocation != null && !aLocation.endsWith("\\") && !aLocation.endsWith("/")) {
			File aFile = new File(aLocation);
			return aFile.getName();
		}
		return null;
	}

	/**
	 * A path ending in a separator is returned unchanged; a/b.txt gives a; a bare name with no
	 * separator gives the working directory's absolute path, which ends in a dot.
	 */
	public static String getDirectory(String aPath) {
		if (aPath == null) {
			return null;
		}

		if (aPath.endsWith("\\") || aPath.endsWith("/")) {
			return aPath;
		} else if (aPath.contains("\\") || aPath.contains("/")) {
			File aFile = new File(aPath);
			return aFile.getParent();
		} else {
			aPath = ".";
			return new File(aPath).getAbsolutePath();
		}
	}

	/**
	 * True only if at least one byte can be read; an empty file, a missing file or any read error
	 * gives false.
	 */
	public static boolean isReady(String aLocation) {
		if (exists(aLocation)) {
			InputStream aInput = null;
			try {
				File aFile = new File(aLocation);
				aInput = new BufferedInputStream(new FileInputStream(aFile));
				byte[] aBuf = new byte[100];
				int aLen = aInput.read(aBuf, 0, aBuf.length);
				if (aLen < 0) {
					return false;
				} else {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (aInput != null) {
					try {
						aInput.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns absolute paths of regular files; other entries are descended into only when aRecurse
	 * is set, and a missing or non-folder location yields an empty list.
	 */
	public static List<String> getFiles(String aLocation, boolean aRecurse) {
		List<String> aFiles = new ArrayList<String>();
		File aFile = new File(aLocation);
		if (exists(aLocation) && aFile.isDirectory()) {
			File[] aListFiles = aFile.listFiles();
			if (aListFiles != null) {
				for (File aFile1 : aListFiles) {
					if (aFile1.isFile()) {
						aFiles.add(aFile1.getAbsolutePath());
					} else if (aRecurse) {
						aFiles.addAll(FileUtility.getFiles(aFile1.getAbsolutePath(), aRecurse));
					}
				}
			}
		}
		return aFiles;
	}

	/**
	 * Deletes children depth-first so each folder is empty before its own delete; failed deletes
	 * are ignored, and a plain file path just deletes that file.
	 */
	public static void deleteDirectory(String aPath) {
		File aFile = new File(aPath);
		if (aFile.isDirectory()) {
			for (File aFile1 : aFile.listFiles()) {
				if (aFile1.isDirectory()) {
					deleteDirectory(aFile1.getAbsolutePath());
				} else {
					aFile1.delete();
				}
			}
		}
		aFile.delete();
	}

	public static void move(String aSrc, String aDest) {
		// Creates the destination's parent folders first; a destination with no separator resolves
		// to the working directory.
		FileUtility.createDirectories(FileUtility.getDirectory(aDest));
		File aFileSrc = new File(aSrc);
		boolean aRenamed = aFileSrc.renameTo(new File(aDest));

		// Fails when the rename fails or when the destination is not seen within the existence
		// timeout.
		if (!aRenamed || !FileUtility.exists(aDest)) {
			throw new RuntimeException("Move File: Source(" + aSrc + ") Dest(" + aDest + ")");
		}
	}

	public static List<String> getTopLevelComputerDrives() {
		List<String> aDrives = new ArrayList<String>();

		for (File aPath : File.listRoots()) {
			try {
				aDrives.add(aPath.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return aDrives;
	}

	public static List<String> getTopLevelNetworkDirectories(String aHostOrIpAddress, boolean aRecurse) {
		List<String> aPaths = new ArrayList<String>();

		if (aHostOrIpAddress.startsWith("\\\\")) {
			aHostOrIpAddress = aHostOrIpAddress.substring(2);
		}

		if (aHostOrIpAddress.endsWith("\\")) {
			aHostOrIpAddress = aHostOrIpAddress.substring(0, aHostOrIpAddress.length() - 1);
		}

		String aNetworkPath = "smb://" + aHostOrIpAddress + "/";
		getTopLevelNetworkDirectories(aNetworkPath, aPaths, aRecurse);

		List<String> aResults = new ArrayList<String>();

		for (String aPath : aPaths) {
			aResults.add(makeWindowsPath(aPath));
		}
		return aResults;
	}

	private static void getTopLevelNetworkDirectories(String aNetworkPath, List<String> aPaths, boolean aRecurse) {
		try {
			SmbFile sf = new SmbFile(aNetworkPath);

			// The filter keeps only shares that are visible directories and readable through their
			// Windows path; any error while checking drops the share.
			for (SmbFile s : sf.listFiles(new SmbFileFilter() {
				@Override
				public boolean accept(SmbFile aFile) throws SmbException {
					try {
						if (aFile.isDirectory() && !aFile.isHidden()) {
							File aOSFile = new File(makeWindowsPath(aFile.getCanonicalPath()));
							if (aOSFile.canRead()) {
								return true;
							}
						}
					} catch (Exception e) {
					}
					return false;
				}
			})) {
				try {
					String aWindowsPath = makeWindowsPath(s.getCanonicalPath());

					Path dir = Paths.get(aWindowsPath);
					// Skips the share if its directory cannot be opened
					Files.newDirectoryStream(dir).close();
					aPaths.add(aWindowsPath);

					if (aRecurse) {
						getDirectories(dir, aPaths, aRecurse);
					}
				} catch (Exception e1) {
				}
			}
		} catch (Exception e1) {
			throw new RuntimeException(e1);
		}

	}

	private static String makeWindowsPath(String aPath) {
		// smb://host/share/ -> \\host\share
		return aPath.replaceFirst("^smb:", "").replaceFirst("/$", "").replace("/", "\\");
	}

	/**
	 * Returns canonical paths in depth-first order, each folder before its subfolders; hidden or
	 * unreadable folders are neither listed nor entered.
	 */
	public static List<String> getDirectories(String aWindowsPath, boolean aRecurse) {
		List<String> aPaths = new ArrayList<String>();
		Path dir = Paths.get(aWindowsPath);
		getDirectories(dir, aPaths, aRecurse);
		return aPaths;
	}

	private static void getDirectories(Path dir, List<String> aPaths, boolean aRecurse) {
		DirectoryStream<Path> stream = null;
		try {
			// If the folder cannot be opened, the outer catch returns whatever has been collected
			// so far and the stream is still closed.
			stream = Files.newDirectoryStream(dir);

			for (Path p : stream) {
				File aFile = p.toFile();

				try {
					if (aFile.isDirectory() && !aFile.isHidden() && aFile.canRead()) {
						aPaths.add(aFile.getCanonicalPath());
						if (aRecurse) {
							getDirectories(Paths.get(aFile.getCanonicalPath()), aPaths, aRecurse);
						}
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		} finally {
			IOUtils.closeQuietly(stream);
		}
	}

	/**
	 * On a case-insensitive file system the path is lowercased, so differently cased spellings of
	 * one file give the same string.
	 */
	public static String getAbsoluteFilepath(File aFile) {
		String aPath = aFile.getAbsolutePath();
		if (!IOCase.SYSTEM.isCaseSensitive()) {
			aPath = aPath.toLowerCase();
		}
		return aPath;
	}

	private static final Pattern PATTERN = Pattern.compile("[^A-Za-z0-9_\\-]");
	private static final int MAX_FILE_LENGTH = 127;

	/**
	 * Each character outside A-Z, a-z, 0-9, _ and - becomes % plus the uppercase hex code of each
	 * of its UTF-8 bytes, e.g. space becomes %20 and '.' becomes %2E. Results over 127 characters
	 * are cut, never inside an escape, and cut results do not decode back to the full input.
	 */
	public static String escapeStringAsFilename(String aString) {
		StringBuffer sb = new StringBuffer();
		Matcher m = PATTERN.matcher(aString);
		while (m.find()) {
			StringBuilder replacement = new StringBuilder();
			for (byte b : m.group().getBytes(StandardCharsets.UTF_8)) {
				replacement.append(String.format("%%%02X", b & 0xFF));
			}
			m.appendReplacement(sb, replacement.toString());
		}
		m.appendTail(sb);
		String encoded = sb.toString();
		int end = Math.min(encoded.length(), MAX_FILE_LENGTH);
		// An escape needs three characters, so a % at any of the last two kept positions would be
		// split. With 130 encoded characters, end is 127; a % at index 125 gives cut 125 > 124, so
		// the result is cut to 125 characters and the partial escape is dropped.
		int cut = encoded.lastIndexOf('%', end - 1);
		if (end < encoded.length() && cut > end - 3) {
			end = cut;
		}
		return encoded.substring(0, end);
	}

	/**
	 * Reverses escapeStringAsFilename; the decoder also turns + into a space, but escaping never
	 * emits a bare +, since + is encoded as %2B.
	 */
	public static String decodeFilenameToString(String aFilename) {
		try {
			return URLDecoder.decode(aFilename, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
