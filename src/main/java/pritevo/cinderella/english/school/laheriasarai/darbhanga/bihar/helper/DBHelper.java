/*
 * Keeps the students of the last login in one SQLite table, and each save replaces the table as a
 * whole. addLoginDetails wipes the table and inserts the new list inside one transaction, so a
 * failed save leaves the previous rows intact. getDetails reads the rows back in the order they
 * were inserted. Version 1 creates the table; any version change drops and rebuilds it empty,
 * which loses the stored students.
 */
package pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.model.LoginModel;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "school.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_LOGIN = "login_details";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here is what getDetails relies on when it reads by index 0 to 5. Adding
        // or reordering columns must be matched there.
        db.execSQL("CREATE TABLE " + TABLE_LOGIN + " (login_id TEXT, student_id TEXT, student_name TEXT,"
                + " class_name TEXT, section_name TEXT, institution_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
        onCreate(db);
    }

    public void addLoginDetails(ArrayList<LoginModel> loginModelArrayList) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Clearing first makes the save a replace: an empty list leaves the table empty.
            db.delete(TABLE_LOGIN, null, null);
            for (LoginModel loginModel : loginModelArrayList) {
                ContentValues values = new ContentValues();
                values.put("login_id", loginModel.loginId);
                values.put("student_id", loginModel.studentId);
                values.put("student_name", loginModel.studentName);
                values.put("class_name", loginModel.className);
                values.put("section_name", loginModel.sectionName);
                values.put("institution_name", loginModel.institutionName);
                db.insert(TABLE_LOGIN, null, values);
            }
            // Without this mark, endTransaction rolls back. For example, a null list throws in the
            // loop after the delete, and the rollback restores the old rows.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<LoginModel> getDetails() {
        ArrayList<LoginModel> loginModelArrayList = new ArrayList<>();
        // Ordering by rowid gives insertion order, so list index 0 is the first student saved. A
        // column stored as NULL comes back as a null field.
        Cursor cursor = getReadableDatabase().query(TABLE_LOGIN, null, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            LoginModel loginModel = new LoginModel();
            loginModel.loginId = cursor.getString(0);
            loginModel.studentId = cursor.getString(1);
            loginModel.studentName = cursor.getString(2);
            loginModel.className = cursor.getString(3);
            loginModel.sectionName = cursor.getString(4);
            loginModel.institutionName = cursor.getString(5);
            loginModelArrayList.add(loginModel);
        }
        cursor.close();
        return loginModelArrayList;
    }
}
