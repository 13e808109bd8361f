/*
 * Keeps file backups of a run: a running-info file that is overwritten whole, and two append-only
 * coordinate logs, the second at the first path plus "2". setFilePath must be called first,
 * because every other method builds a File from these static paths and a null path throws
 * NullPointerException. The logs hold comma-terminated JSON records, which getRawLatLngStrings
 * turns into one delta-encoded JSON array; deleteRawLatLngStrings removes both logs.
 */
package co.evterix.app.record;

import co.evterix.app.record.utils.IOUtil;
import co.evterix.app.record.utils.LogUtils;
import co.evterix.app.record.utils.RxJavaPluginUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONArray;

public class RecordBackupManager {

	private static String rawLatLngs;
	private static String rawLatLngs2;
	private static String running_info;
	private static String javaLevelRunningCacheDir;

	/**
	 * @param running_info 跑步上下文信息文件
	 * @param rawLatLngs 记录路径（日志）
	 *
	 * @apiNote setFilePath
	 *
	 **/
	public static void setFilePath(String running_info, String rawLatLngs) {
		RecordBackupManager.rawLatLngs = rawLatLngs;
		// No separator is added, so "run/latlng" gives "run/latlng2" in the same directory.
		RecordBackupManager.rawLatLngs2 = rawLatLngs + "2";
		RecordBackupManager.running_info = running_info;
	}

	/**
	 * @param data 实例信息
	 *
	 * @apiNote save
	 * **/
	public static void save(String data) {
		try {
			// Overwrites rather than appends; a failed write is logged and swallowed here, so the
			// caller gets no error.
			writeToFile(running_info, data);
		} catch (IOException e) {
			LogUtils.logger(e);
		}
	}

	/**
	 *
	 * @apiNote getRunningInfo
	 * @return String
	 * **/
	public static String getRunningInfo() {
		try {
			// Returns null both when the file is missing and when reading fails.
			return readFileContent(running_info);
		} catch (IOException e) {
			e.printStackTrace(); //ignore
		}
		return null;
	}

	/**
	 * @param file 文件名
	 * @param data 内容
	 * @apiNote writeToFile
	 **/
	public static void writeToFile(String file, String data) throws IOException {
		File jsonFile = new File(file);
		// Creating missing parent directories lets the first write succeed when the directory does
		// not exist yet.
		if (!jsonFile.getParentFile().exists()) jsonFile.getParentFile().mkdirs();
		FileWriter writer = null;
		try {
			writer = new FileWriter(jsonFile);
			writer.write(data);
			writer.flush();
		} catch (IOException e) {
			LogUtils.e(e);
			// Rethrown after logging so the caller can react; the finally block closes the writer
			// either way.
			throw e;
		} finally {
			IOUtil.closeIO(writer);
		}
	}

    /****
     * @param path 文件名称
     *
     * @apiNote readFileContent
     * @return String
     */
	public static String readFileContent(String path) throws IOException {
		File file = new File(path);
		StringBuilder result = new StringBuilder();
		// A missing file yields null, while an existing empty file yields "".
		if (!file.exists()) return null;

		FileReader fileReader = new FileReader(file);
		BufferedReader reader = new BufferedReader(fileReader);

		String line;
		while ((line = reader.readLine()) != null) {
			// readLine strips both \n and \r\n, so lines are rejoined with \n only and the final
			// newline is dropped: "a\r\nb\n" reads back as "a\nb".
			result.append(line + "\n");
		}
		if (result.length() > 0) {
			result.deleteCharAt(result.length() - 1);
		}
		IOUtil.closeIO(reader);
		IOUtil.closeIO(fileReader);
		return result.toString();
	}

	/**
	 * @apiNote appendLatLng
	 *
	 * @param line 要追加的内容
	 *
	 * */
	public static void appendLatLng(String line) {

		File file = new File(rawLatLngs);
		FileWriter writer = null;
		try {
			if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
			// The true flag opens the file in append mode and nothing is added between calls, so
			// the caller must end each record with its own separator; the decoder expects a
			// trailing comma.
			writer = new FileWriter(file, true);
			writer.append(line);
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 *
	 * @param line 要追加的内容
	 * appendLatLng2
	 * **/
	public static void appendLatLng2(String line) {

		File file2 = new File(rawLatLngs2);
		FileWriter writer = null;
		try {
			if (!file2.getParentFile().exists()) file2.getParentFile().mkdirs();//创建目录
			writer = new FileWriter(file2, true); //追加写入
			writer.append(line);
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public static void deleteRawLatLngStrings() {
		File file = new File(rawLatLngs);
		// Also deletes the second log, so one call clears both files.
		if (file.exists()) file.delete();//删除原文件
		deleteRawLatLngStrings2();
	}

	private static void deleteRawLatLngStrings2() {
		File file2 = new File(rawLatLngs2);
		if (file2.exists()) file2.delete();//删除原文件
	}
	/**
	 *
	 * @return String
	 * @apiNote getRawLatLngStrings
	 * **/
	public static String getRawLatLngStrings() {
		return getRawLatLngStrings(rawLatLngs);
	}

	/**
	 *
     * @return String
     * @apiNote getRawLatLngStrings2
	 * **/
	public static String getRawLatLngStrings2() {
		return getRawLatLngStrings(rawLatLngs2);
	}

	/**
	 * 前四项按与上一点的差值输出，其余三项原样输出
	 *
	 * @return String
	 * @param file 文件名
     * @apiNote getRawLatLngStrings
	 * **/
	private static String getRawLatLngStrings(String file) {
		JSONArray array;
		File f = new File(file);
		try {
			if (!f.exists()) return "";
			String json = readFileContent(f.getAbsolutePath());
			// Content of ten characters or fewer counts as no data and yields "".
			if (json==null || json.length()<=10)
				return "";

			// The log ends with a comma after its last record; dropping it and wrapping the text
			// in brackets turns "[..],[..]," into a valid JSON array.
			json = json.substring(0, json.length() - 1);//去掉结尾的","
			array = new JSONArray("[" + json + "]");

			int lastLat = 0, lastLng = 0, lastAlt = 0;
			long lastTime = 0;

			StringBuilder sb = new StringBuilder().append('[');
			for (int i = 0; i < array.length(); i++) {
				JSONArray latLng = array.getJSONArray(i);
				long time = latLng.getLong(0) / 1000;
				int lat = latLng.getInt(1);
				int lng = latLng.getInt(2);
				int alt = latLng.getInt(3);
				int acc = latLng.getInt(4);
				int speed = latLng.getInt(5);
				int provider = latLng.getInt(6);
				// Time, lat, lng and alt are written as differences from the previous record, with
				// the first record measured against zero; acc, speed and provider stay absolute.
				// For example, times 5000 and 7000 with lat 100 and 103 become [5,100,...] and
				// [2,3,...], because time is divided by 1000 before the difference.
				sb.append('[').append(time - lastTime).append(',').append(lat - lastLat).append(',').append(lng - lastLng);
				sb.append(',').append(alt - lastAlt).append(',').append(acc).append(',');
				sb.append(speed).append(',').append(provider).append(']');
				sb.append(',');

				lastLat = lat;
				lastLng = lng;
				lastAlt = alt;
				lastTime = time;
			}

			// Drops the comma after the last element before the array is closed.
			sb.deleteCharAt(sb.length() - 1);
			return sb.append(']').toString();

		} catch (Exception e) {
			// Any read or parse failure is passed to RxJavaPluginUtils.handleException, and the
			// method returns "", the same result as no data.
			RxJavaPluginUtils.handleException(e);
		}
		return "";
	}
}
