package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub server's data: each file NAME.tsv of the data folder is a table whose first line names
 * the columns, separated by tabs. Tables are read once and then live in memory, where calls may
 * change them.
 */
public final class Data {

	/** One row of a table, read by column name. */
	public static final class Row {
		public final Table table;
		public final String[] values;

		Row(Table table, String[] values) {
			this.table = table;
			this.values = values;
		}

		public String get(String column) {
			int i = table.column(column);
			return i < values.length ? values[i] : "";
		}

		public void set(String column, String value) {
			values[table.column(column)] = value;
		}
	}

	/** A table: its column names and rows. */
	public static final class Table {
		public final String[] columns;
		public final List<Row> rows = new ArrayList<>();

		Table(String[] columns) {
			this.columns = columns;
		}

		public int column(String name) {
			for (int i = 0; i < columns.length; i++)
				if (columns[i].equals(name))
					return i;
			throw new IllegalArgumentException("No column " + name);
		}

		/** Rows whose column holds the value. */
		public List<Row> where(String column, String value) {
			List<Row> found = new ArrayList<>();
			for (Row r : rows)
				if (value != null && value.equals(r.get(column)))
					found.add(r);
			return found;
		}

		/** The first row whose column holds the value, or null. */
		public Row first(String column, String value) {
			List<Row> found = where(column, value);
			return found.isEmpty() ? null : found.get(0);
		}

		public Row add(String... values) {
			Row r = new Row(this, Arrays.copyOf(values, columns.length));
			for (int i = 0; i < r.values.length; i++)
				if (r.values[i] == null)
					r.values[i] = "";
			rows.add(r);
			return r;
		}

		/** The rows as the app's tables travel: row 0 names the columns. */
		public static String[][] toArray(String[] columns, List<Row> rows) {
			String[][] out = new String[rows.size() + 1][];
			out[0] = columns.clone();
			for (int i = 0; i < rows.size(); i++) {
				String[] line = new String[columns.length];
				for (int c = 0; c < columns.length; c++)
					line[c] = rows.get(i).get(columns[c]);
				out[i + 1] = line;
			}
			return out;
		}
	}

	private final File dir;

	private final Map<String, Table> tables = new HashMap<>();

	Data(File dir) {
		this.dir = dir;
	}

	/** The table of NAME.tsv, read on first use. */
	public synchronized Table table(String name) {
		Table t = tables.get(name);
		if (t == null) {
			try {
				List<String> lines = Files.readAllLines(new File(dir, name + ".tsv").toPath(), StandardCharsets.UTF_8);
				t = new Table(lines.get(0).split("\t", -1));
				for (String line : lines.subList(1, lines.size()))
					if (!line.isEmpty())
						t.add(line.split("\t", -1));
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read " + name + ".tsv", e);
			}
			tables.put(name, t);
		}
		return t;
	}
}
