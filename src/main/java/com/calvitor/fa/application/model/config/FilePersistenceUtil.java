/*
 * Stores the configuration tables as one compressed JSON object and reads back a preload copy
 * bundled under config/. save serializes each table under its map key, compresses the text with
 * StringCompresser and writes it to an external file named config plus the data version. load
 * decodes config/config109 and fills the matching tables in the given map. ConfigManager calls
 * only load, on first runs and apk upgrades.
 */
package com.calvitor.fa.application.model.config;

import android.util.Log;

import com.calvitor.fa.application.download.IOUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.file.FileManager;
import com.calvitor.fa.model.config.table.Jsonable;
import com.calvitor.fa.model.config.table.gen.JsonTable;

import java.io.CharArrayWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class FilePersistenceUtil implements IPersistenceUtil
{
	/**
	 * Version reported for the bundled file; it also forms the file name that load reads.
	 */
	public static final int PRELOAD_VERSION = 109;
	public static final int INIT_VERSION = -1;

	private static FilePersistenceUtil INSTANCE = new FilePersistenceUtil();

	public static FilePersistenceUtil getInstance()
	{
		return INSTANCE;
	}

	public FilePersistenceUtil()
	{

	}

	public void save(HashMap<String, JsonTable<? extends Jsonable>> tables, int dataVersion, int apkVersion)
	{
		Log.e("ConfigManager", "Save config:");
		JSONObject data = new JSONObject();
		try {
			for (String tableKey : tables.keySet()) {
				JsonTable<? extends Jsonable> table = tables.get(tableKey);
				JSONObject obj = table.toJsonWeb();
				data.put(tableKey, obj);
			}

		}
		catch (Exception e) {
			// Any failure while turning a table into JSON aborts the save as an unchecked
			// exception.
			throw new RuntimeException(e);
		}
		String content;
		try {
			content = StringCompresser.encode(data.toString());
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
		FileOutputStream fos;
		try {
			FileHandle file = HUB.fileManager.FileHandle("config" + dataVersion, FileManager.FileType.External);
			fos = new FileOutputStream(file.getFile());
			PrintWriter pw = new PrintWriter(fos);
			Log.e("ConfigManager", "Save file to: " + file);

			pw.print(content);
			pw.flush();
			pw.close();
		}
		catch (FileNotFoundException e) {
			// A file that cannot be opened is only printed; no exception reaches the caller.
			e.printStackTrace();
		}
	}

	public int load(HashMap<String, JsonTable<? extends Jsonable>> tables)
	{
		Log.e("configManger", "read preload config.");
		InputStreamReader reader = null;
		try {
			FileHandle file = HUB.fileManager.FileHandle("config/config" + PRELOAD_VERSION);
			reader = new InputStreamReader(file.read());

			// Starts with room for 1048576 chars and grows as needed while reading 4096 chars at a
			// time.
			CharArrayWriter caw = new CharArrayWriter(1048576);
			char[] cbuf = new char[4096];
			int read;
			read = reader.read(cbuf);
			while (read != -1) {
				caw.write(cbuf, 0, read);
				read = reader.read(cbuf);
			}

			String compressData = caw.toString();
			String contant = StringCompresser.decode(compressData);
			JSONObject data = new JSONObject(contant);

			Iterator iter = data.keys();
			while (iter.hasNext()) {
				String key = (String)iter.next();
				JSONObject jsonTable = data.getJSONObject(key);
				// Each key must name a table already in the map; any exception, including a
				// missing table, returns INIT_VERSION, and tables filled before the failure keep
				// their new data.
				JsonTable<? extends Jsonable> table = tables.get(key);
				table.fromJsonWeb(jsonTable.toString());
			}

			return PRELOAD_VERSION;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			IOUtil.closeQuiet(reader);
		}
		return INIT_VERSION;
	}

	public int getDataVersion()
	{
		// Fixed values: the preload version here, and 0 as the apk version below.
		return PRELOAD_VERSION;
	}

	public int getApkVersion()
	{
		return 0;
	}

}
