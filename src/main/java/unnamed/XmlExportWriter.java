package unnamed;

import android.text.TextUtils;

import com.briritra.db.DatabaseAssistant;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The database export's output: DatabaseAssistant writes its elements to outputStream, and each
 * column of a record as a field element named after the column, its value escaped.
 */
public class XmlExportWriter {
	public final OutputStream outputStream;

	public XmlExportWriter(DatabaseAssistant assistant, OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	public void writeField(String name, String value) throws IOException {
		outputStream.write(("<" + name + ">" + TextUtils.htmlEncode(value) + "</" + name + ">").getBytes());
	}
}
