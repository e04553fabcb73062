/*
 * Reads, writes, checks and deletes small text files by name inside the app's private files
 * folder, and turns an XML DOM document into text ready to be written. Every file name goes
 * through fileOf, so all methods act on the same folder. Failures are logged through DebugLog and
 * come back as "" or false instead of being thrown.
 */
package com.lanmetro.common.library.datastruct;

import android.content.Context;

import com.lanmetro.debugtools.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/** The small XML files an app keeps in its private files folder (the server list store without a database). */
public class QCL_FileController {

	/**
	 * Resolves a bare name against Context.getFilesDir(), so the same name maps to the same file
	 * in every method here.
	 */
	private static File fileOf(Context context, String fileName) {
		return new File(context.getFilesDir(), fileName);
	}

	public static boolean isFileExist(Context context, String fileName) {
		return fileOf(context, fileName).exists();
	}

	/** The file's text; "" when it is missing or cannot be read. */
	public static String read(Context context, String fileName) {
		File file = fileOf(context, fileName);
		if (!file.exists())
			return "";
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// Copies in 4 KB chunks until read returns -1 at end of stream; a 10 KB file takes
			// three passes of 4096, 4096 and 2048 bytes.
			while ((count = in.read(buffer)) > 0)
				out.write(buffer, 0, count);
			// Decodes as UTF-8 to match write. An existing empty file also yields "", the same
			// result as a missing file.
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			DebugLog.log(e);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
				DebugLog.log(e);
			}
		}
		// Reached after an exception while opening or reading; the exception is only logged.
		return "";
	}

	/** Replaces the file's text; false when it cannot be written. */
	public static boolean write(Context context, String fileName, String value) {
		OutputStream out = null;
		try {
			// The false flag opens the file in overwrite mode, so old content is truncated rather
			// than appended to. A null value leaves an empty file.
			out = new FileOutputStream(fileOf(context, fileName), false);
			out.write((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (Exception e) {
			DebugLog.log(e);
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
				DebugLog.log(e);
			}
		}
		return false;
	}

	public static boolean deleteFile(Context context, String fileName) {
		// File.delete also returns false when the file never existed.
		return fileOf(context, fileName).delete();
	}

	/** The document as XML text; "" when it cannot be written out. */
	public static String xmltoStr(Document doc) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return "";
	}
}
