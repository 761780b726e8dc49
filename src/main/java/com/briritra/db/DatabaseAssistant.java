/*
 * Dumps the contents of a given SQLite database into one XML-like file, export.xml in the public
 * Downloads directory. The constructor opens the output stream and hands it to an XmlExportWriter.
 * exportData writes an <xcfh> wrapper and walks the rows of sqlite_master, calling exportTable for
 * each name except two bookkeeping tables, then closes the stream. exportTable writes a <table>
 * element, one record element per row and one writeField call per column.
 */
package com.briritra.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.XmlExportWriter;

/**
 * easy method to export database to an xml file
 */
public class DatabaseAssistant  {
	
	@SuppressLint("SdCardPath")
	private static final String exportPath = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() 
			+ File.separator + "export.xml";
	
	private XmlExportWriter exportWriter;
	private SQLiteDatabase database;
	
	/**
	 * Opening the stream truncates any earlier export. If it fails, exportWriter stays null and
	 * exportData writes nothing.
	 */
	public DatabaseAssistant(Context context, SQLiteDatabase db) {
		this.database = db;
		try {
			File exportLocation = new File(exportPath);
			exportLocation.createNewFile();
			FileOutputStream stream = new FileOutputStream(exportLocation);
			BufferedOutputStream bos = new BufferedOutputStream(stream);
			exportWriter = new XmlExportWriter(this, bos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public void exportData() {
		Log.d("DatabaseAssistant", "Exporting Data");
		if (exportWriter == null) {
			return;
		}
		
		String tableName;
		
		Cursor cur = null;
		try {
			// BEGIN
			database.getPath();
			exportWriter.outputStream.write("<xcfh>".getBytes());
			
			// Tables
			cur = database.rawQuery("SELECT * FROM sqlite_master", new String[0]);
			Log.d("db", "show tables, cur size " + cur.getCount());
			
			cur.moveToFirst();
			// For an empty cursor moveToFirst leaves the position equal to the count (0), so the
			// body never runs; otherwise the loop ends once moveToNext passes the last row.
			while (cur.getPosition() < cur.getCount()) {
				tableName = cur.getString(cur.getColumnIndex("name"));
				Log.d("DatabaseAssistant", "table name " + tableName);
				
				// android_metadata is the locale table Android adds and sqlite_sequence is
				// SQLite's AUTOINCREMENT counter table; neither holds the app's own rows.
				if (!tableName.equals("android_metadata") &&
						!tableName.equals("sqlite_sequence"))
					exportTable(tableName);
				
				cur.moveToNext();
			}
			
			// END
			exportWriter.outputStream.write("</xcfh>".getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
			// The stream is closed even after an IOException, but then the file lacks the closing
			// </xcfh> tag.
			if (exportWriter.outputStream != null) {
				try {
					exportWriter.outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void exportTable(String tableName) throws IOException {
		exportWriter.outputStream.write(("<table name=\"" + tableName + "\">").getBytes());
		
		String stmt = "select * from " + tableName;
		Cursor c = database.rawQuery(stmt, new String[0]);
		try {
		int columns = c.getColumnCount();
		
		Log.d("DatabaseAssistant", "Start exporting table " + tableName);
		
		c.moveToFirst();
		while (c.getPosition() < c.getCount()) {
			// The record tag is named after the first column, so report_info rows come out as
			// <record_report_id>…</record_report_id>.
			exportWriter.outputStream.write(("<record_" + c.getColumnName(0) + ">").getBytes());
			for (int i = 0; i < columns; i++) {
				String colName = c.getColumnName(i);
				String colValue = c.getString(i);
				
				// SQL NULL and the literal text null both become an empty value, so the export
				// cannot tell them apart; integer columns arrive as decimal text through
				// getString.
				if (colValue != null && !colValue.equals("null"))
					exportWriter.writeField(colName, colValue);
				else
					exportWriter.writeField(colName, "");
			}
			exportWriter.outputStream.write(("</record_" + c.getColumnName(0) + ">").getBytes());
			c.moveToNext();
		}
		} finally {
			// Closed before </table> is written. The outer sqlite_master cursor is closed by exportData.
			c.close();
		}
		
		exportWriter.outputStream.write("</table>".getBytes());
	}
}
