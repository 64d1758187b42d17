/*
 * Runs DBConnector against the sample database, which is reset before each test and once more
 * after the class. Uploads and field updates run in a copied sample folder through SampleDB.run,
 * either DBConnector's main or a DBJob case. The instance methods are called directly with the
 * sample dbconnection.conf. Rows are read back as tab-joined strings and compared.
 */
package com.seldatix.disa.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.seldatix.disa.util.DBConnector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DBConnectorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Leaves the sample rows in the database for a user's jobs. */
	@AfterClass
	public static void restoreSampleRows() throws Exception {
		SampleDB.reset();
	}

	@Before
	public void resetDB() throws Exception {
		SampleDB.reset();
	}

	/**
	 * Writes the text in ms949, the encoding the upload files are given here.
	 */
	private static void writeMs949(File f, String text) throws Exception {
		try (Writer w = new OutputStreamWriter(new FileOutputStream(f), "ms949")) {
			w.write(text);
		}
	}

	@Test
	public void mainUploadsTheFilesOfTheUploadFolderSkippingPageDumps() throws Exception {
		File dir = SampleDB.copySample(tmp.getRoot());
		// This page dump file is absent from the expected rows, which shows main skips it.
		writeMs949(new File(dir, "upload/______원문수집_목차.txt"), "..PAGE:1\n목차\n");
		// Emptying the table leaves exactly the uploaded rows to compare.
		SampleDB.exec("delete from disa_example");

		SampleDB.run(dir, DBConnector.class);

		assertEquals(Arrays.asList(
				"그랜저_시승기.txt\t그랜저는 디자인과 가격이 좋아요.\n승차감이 좋고 디자인이 좋았습니다.\n",
				"쏘나타_후기.txt\t무엇보다 승차감이 좋았습니다.\n뛰어난 주행성\n"),
				SampleDB.query("select filename, bodytext from disa_example order by filename"));
	}

	@Test
	public void uploadTabFileInsertsTwoColumnLinesOnly() throws Exception {
		File dir = SampleDB.copySample(tmp.getRoot());
		// Three lines: two columns, one column and three columns. Only the two-column line is
		// expected, with type and tag filled in by the upload.
		writeMs949(new File(dir, "countries.txt"), "미국\t미합중국,USA\n일본\n영국\t잉글랜드\t브리튼\n");
		SampleDB.exec("delete from emo_subject");

		SampleDB.run(dir, DBJob.class, "uploadTabFile", "countries.txt");

		assertEquals(Arrays.asList("미국\t법률\t@country\t미합중국,USA"),
				SampleDB.query("select word, type, tag, synonym from emo_subject"));
	}

	@Test
	public void updateFieldConnectsThroughDbconnectionConf() throws Exception {
		File dir = SampleDB.copySample(tmp.getRoot());

		SampleDB.run(dir, DBJob.class, "updateField", "emo_subject", "type", "국가");

		assertEquals(Arrays.asList("국가"), SampleDB.query("select distinct type from emo_subject"));
	}

	@Test
	public void instanceMethodsInsertUpdateExecuteAndDelete() throws Exception {
		DBConnector db = new DBConnector(new File(SampleDB.SAMPLE, "dbconnection.conf").getPath());
		db.deleteTable("emo_subject");
		PreparedStatement ins = db.createInsertPstmt("emo_subject", new String[] { "word", "type", "tag", "synonym" });
		// With true the row is queued for executeBatch; the update below, passed false, takes
		// effect with no batch call.
		db.insertTable(ins, new String[] { "독일", "법률", "@country", "" }, true);
		db.insertTable(ins, new String[] { "미국", "법률", "@country", "" }, true);
		db.executeBatch(ins);
		PreparedStatement upd = db.createUpdatePstmt("emo_subject", "word", new String[] { "synonym" });
		db.updateTable(upd, "미국", new String[] { "USA" }, false);
		// false is the answer for an update, matching Statement.execute when no result set comes
		// back.
		assertFalse(db.execute("update emo_subject set type='국가' where word='독일'"));
		db.close();

		assertEquals(Arrays.asList("독일\t국가\t", "미국\t법률\tUSA"),
				SampleDB.query("select word, type, synonym from emo_subject order by word"));
	}

	@Test
	public void executeBatchLetsTheCallerSeeAFailedBatch() throws Exception {
		DBConnector db = new DBConnector(new File(SampleDB.SAMPLE, "dbconnection.conf").getPath());
		// The rows set id explicitly; the test expects executeBatch to throw SQLException rather
		// than hide the failure.
		PreparedStatement ins = db.createInsertPstmt("emo_subject", new String[] { "id", "word", "type", "tag" });
		db.insertTable(ins, new String[] { "1", "독일", "법률", "@country" }, true);
		assertThrows(SQLException.class, () -> db.executeBatch(ins));
		db.close();
	}
}
