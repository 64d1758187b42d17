/*
 * Static helpers that open buffered file readers and writers, list and delete directory contents,
 * rename files, rewrite extensions and sort a text file's lines in place. Overloads without an
 * encoding use the platform default charset, except getFileReader(File), which fixes UTF-8.
 */
package com.seldatix.disa.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileUtil {
	
	public static BufferedReader getFileReader(String filename) throws FileNotFoundException {
		BufferedReader br = new BufferedReader(
				new InputStreamReader( new FileInputStream(filename) ));
		
		return br;
	}

	public static BufferedReader getFileReader(String filename, String encoding) throws FileNotFoundException, UnsupportedEncodingException {
		BufferedReader br = new BufferedReader(
				new InputStreamReader( new FileInputStream(filename), encoding ));
		
		return br;
	}
	
	
	public static BufferedReader getFileReader(File file) throws FileNotFoundException, UnsupportedEncodingException {
		BufferedReader br = new BufferedReader(
				new InputStreamReader( new FileInputStream(file), "utf8" ));
		
		return br;
	}
	
	/**
	 * FileOutputStream truncates an existing file when it opens.
	 */
	public static BufferedWriter getFileWriter(String filename) throws FileNotFoundException {
		BufferedWriter bw = new BufferedWriter( 
				new OutputStreamWriter( new FileOutputStream( filename ) ) );
		
		return bw;
	}

	public static BufferedWriter getFileWriter(String filename, String encoding) throws FileNotFoundException, UnsupportedEncodingException {
		BufferedWriter bw = new BufferedWriter( 
				new OutputStreamWriter( new FileOutputStream( filename ), encoding ) );
		
		return bw;
	}
	
	public static BufferedWriter getFileWriter(File file) throws FileNotFoundException {
		BufferedWriter bw = new BufferedWriter(
				new OutputStreamWriter( new FileOutputStream( file ) ) );

		return bw;
	}
	
	/**
	 * Returns bare names only, in no guaranteed order, or null when the path is not a directory.
	 */
	public static String[] getFileList(String directory) {
		File file = new File(directory);
		
		if (file.isDirectory()) {
			return file.list();
		}
		return null;
	}
	
	/**
	 * Each entry becomes folder + "/" + name: "data" and "a.txt" give "data/a.txt".
	 */
	public static String[] getFileListFull(String folder) {
		File file = new File(folder);
		
		if (!file.isDirectory()) {
			return null;
		}
		
		String[] files = file.list();
		
		int j = files.length;
		for ( int i = 0 ; i < j ; i++ ) {
			files[i] = folder + "/" + files[i];
		}
		
		return files;
	}

	/**
	 * Keeps only entries that are regular files and drops subdirectories.
	 */
	public static String[] getFileListFullOnlyFile(String folder) {
		File file = new File(folder);
		
		if (!file.isDirectory()) {
			return null;
		}
		
		MyStringBuffer msb = new MyStringBuffer(2);
		
		String[] files = file.list();
		
		int j = files.length;
		for ( int i = 0 ; i < j ; i++ ) {
			String filename = folder + "/" + files[i];
			
			if ( new File(filename).isFile() ) {
				msb.append( filename );
			}
		}
		
		return msb.toArray();
	}
	
	/**
	 * Deletes depth-first, because File.delete fails on a non-empty directory. A symbolic link is
	 * deleted without listing its target, so contents outside the tree stay. Failed deletions are
	 * ignored.
	 */
	public static void removeFolder(String folderName) {
		File file = new File(folderName);
		
		if (!file.exists()) {
			return;
		}
		
		String[] str = Files.isSymbolicLink(file.toPath()) ? null : getFileListFull(folderName);
		
		for ( int i = 0, j = str == null ? 0 : str.length ; i < j ; i++ ) {
			removeFolder(str[i]);
		}
		file.delete();
	}

	public static void removeFiles(String[] files) {
		if ( files == null ) {
			return;
		}
		int j = files.length;
		for ( int i = 0 ; i < j ; i++ ) {
			removeFile(files[i]);
		}
	}
	
	public static boolean removeFile(String filename) {
		File file = new File(filename);
		return file.delete();
	}
	
	public static boolean renameFile(String oldFile, String newFile) {
		File old= new File(oldFile);
		return old.renameTo(new File(newFile));
	}
	
	/**
	 * Keeps up to the last dot and replaces what follows: "a.txt" with "csv" gives "a.csv", and
	 * "a." gives "a.csv". A name without a dot comes back unchanged.
	 */
	public static String changeExt(String filename, String ext) {
		int index = filename.lastIndexOf('.');
		
		if ( index < 0 ) {
			return filename;
		}
		
		String pre = filename.substring(0, index+1);
		return pre+ext;
		
	}

	/**
	 * Loads every line into memory, sorts by String natural order, and rewrites the same file with
	 * '\n' after each line, the last included.
	 */
	public static void sortFile(String filename) throws IOException {
		BufferedReader br = getFileReader(filename);
		List<String> list = new ArrayList<String>();
		String line = null;
		try {
			while ((line = br.readLine()) != null) {
				list.add(line);
			}
		} finally {
			br.close();
		}
		
		Collections.sort(list);
		
		// The reader was closed before this point because opening the writer truncates the file
		// being read.
		BufferedWriter bw = getFileWriter(filename);
		line = null;
		try {
			for (int i = 0, j = list.size() ; i < j ; i++ ) {
				bw.write(list.get(i));
				bw.write('\n');
			}
			bw.flush();
		} finally {
			bw.close();
		}
	}

	/**
	 * Like changeExt, except a name ending in a dot also comes back unchanged: "a." stays "a.".
	 */
	public static String exchangeExt(String filename, String ext) { 
		int idx = filename.lastIndexOf('.');
		
		if ( idx < 0 || idx == filename.length()-1 ) {
			return filename;
		} else {
			return filename.substring(0, idx+1) + ext;
		}
	}
}
