/*
 * Stores articles in a local SQLite table and reads them back. SQLiteOpenHelper calls onCreate
 * when the database file is first made, and onUpgrade when DATABASE_VERSION rises. addArticle,
 * getAllArticles and deleteArticle each open the database, run one statement and close it again.
 * The column order set in onCreate is the order getAllArticles reads by index, so the two must
 * change together.
 */
package com.lanmenex.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanmenex.lanmenex.objects.Article;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "Articles";

    // Articles table name
    private static final String TABLE_NAME = "articles";

    // Articles Table Columns names
    private static final String ID = "ARTICLE_ID_KEY";
    private static final String MOBILE_URL = "mobileUrl";
    private static final String DATE = "date";
    private static final String title = "title";
    private static final String DESC = "desc";
    private static final String credit = "credit";
    private static final String imgBigUrl = "imgBigUrl";
    private static final String imgSmallUrl = "imgSmallUrl";
    private static final String videoUrl = "videoUrl";
    private static final String videoPosterUrl = "videoPosterUrl";
    private static final String contentType = "contentType";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns are declared in the order 0 to 10 that getAllArticles reads by position. ID is
        // the integer primary key, so a second row with the same id is refused.
        String CREATE_ARTICLES_TABLE =
                "CREATE TABLE " + TABLE_NAME + "(" + ID + " INT PRIMARY KEY NOT NULL," +
                        MOBILE_URL+ " TEXT," + DATE + " TEXT," + title+ " TEXT," + DESC + " TEXT," +
                        credit+ " TEXT," + imgBigUrl+ " TEXT," + imgSmallUrl+ " TEXT," +
                        videoUrl+ " TEXT," + videoPosterUrl+ " TEXT," + contentType+ " INT" + ")";
        db.execSQL(CREATE_ARTICLES_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // Create tables again
        onCreate(db);
    }

    public void addArticle(Article aritcle) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Integer.parseInt throws NumberFormatException when the article id is null or not a whole
        // number, so only numeric ids can be stored; getAllArticles turns the stored integer back
        // into a string.
        values.put(ID, Integer.parseInt(aritcle.getId()));
        values.put(MOBILE_URL, aritcle.getMobileUrl());
        values.put(DATE, aritcle.getDate());
        values.put(title, aritcle.getTitle());
        values.put(DESC, aritcle.getDesc());
        values.put(credit, aritcle.getCredit());
        values.put(imgBigUrl, aritcle.getImgBigUrl());
        values.put(imgSmallUrl, aritcle.getImgSmallUrl());
        values.put(videoUrl, aritcle.getVideoUrl());
        values.put(videoPosterUrl, aritcle.getVideoPosterUrl());
        values.put(contentType, aritcle.getContentType());

        // SQLiteDatabase.insert does not throw on a constraint failure: for an id already in the
        // table it returns -1 and the existing row is left unchanged.
        db.insert(TABLE_NAME, null, values);
        // Closing here means every call opens the database afresh through getWritableDatabase.
        db.close();
    }

    // Getting All Articles
    public ArrayList<Article> getAllArticles() {
        ArrayList<Article> articleList = new ArrayList<Article>();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst returns false on an empty table, so the loop is skipped and an empty list is
        // returned rather than null.
        if (cursor.moveToFirst()) {
            do {
                Article aritcle = new Article();
                // Indexes 0 to 10 follow the column order of the CREATE TABLE statement, since
                // SELECT * returns columns in declaration order.
                aritcle.setId(Integer.toString(cursor.getInt(0)));
                aritcle.setMobileUrl(cursor.getString(1));
                aritcle.setDate(cursor.getString(2));
                aritcle.setTitle(cursor.getString(3));
                aritcle.setDesc(cursor.getString(4));
                aritcle.setCredit(cursor.getString(5));
                aritcle.setImgBigUrl(cursor.getString(6));
                aritcle.setImgSmallUrl(cursor.getString(7));
                aritcle.setVideoUrl(cursor.getString(8));
                aritcle.setVideoPosterUrl(cursor.getString(9));
                aritcle.setContentType(cursor.getInt(10));
                articleList.add(aritcle);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return articleList;
    }

    // Deleting single article
    public void deleteArticle(Article aritcle) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as text. Because the column has integer affinity, SQLite converts a
        // numeric string such as "42" to 42 before comparing, so it matches the row addArticle
        // stored. Deleting an id that is not present removes nothing.
        db.delete(TABLE_NAME, ID + " = ?", new String[]{String.valueOf(aritcle.getId())});
        db.close();
    }

}
