/*
 * Serves catalog menus, book pages, Zyarat entries and their text from a prebuilt SQLite file
 * shipped in the assets. initialise copies the asset into the app's databases folder when it
 * cannot be opened, then builds one shared helper and a database handle, both kept in static
 * fields. Every query method reads that shared handle, so initialise must run first, on a
 * DbContext2 whose constructor has set the static context. Each query joins its numbers into the
 * SQL string, walks the cursor into plain objects, closes the cursor and calls close() before
 * returning.
 */
package org.lanbeto.atabat.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.lanbeto.atabat.Object.Catalog;
import org.lanbeto.atabat.Object.Content;
import org.lanbeto.atabat.Object.Page;
import org.lanbeto.atabat.Object.ZyaratCatalog;
import org.lanbeto.atabat.utils.ConstantTexts;

public class DbContext2 extends SQLiteOpenHelper {


   //region FIELDS
   public static final int DATABASE_VERSION = 1;
   /**
    * Appended to the app's data folder to form the folder the asset file is copied into.
    */
   private static final String DB_PATH_SUFFIX = "/databases/";
   private static final String DATABASE_NAME = "Atabat(5).db";
   /**
    * Static so the static copy and check helpers can reach it; each constructor call overwrites
    * it, so the last context given wins.
    */
   private static Context mContext;
   /**
    * Shared by every instance; set once in initialise and read by every query method.
    */
   private static SQLiteDatabase mSqliteDb;
   /**
    * Null until initialise runs; its null check makes later calls to initialise do nothing.
    */
   private static DbContext2 mInstance = null;
   //endregion

   //region CONSTRUCTOR

   public DbContext2(Context context, SQLiteDatabase.CursorFactory factory, int version) {
      // Passes the fixed asset file name, so the helper opens the same file that copyDataBase
      // writes.
      super(context, DATABASE_NAME, factory, version);
      mContext = context;
   }

   //endregion

   //region OVERRIDDEN_METHODS
   public void onCreate(SQLiteDatabase db) {

   }

   /**
    * Does nothing, as does onCreate; the schema and data are whatever the copied asset file holds.
    */
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
   }

   //endregion

   //region METHODS
   public void initialise() {
      if (mInstance == null) {

         // Create the instance
         if (!checkDatabase()){
            copyDataBase();
         }

         // The shared helper is built from the static context and the same file name, after the
         // copy, so it finds the prebuilt tables.
         mInstance = new DbContext2(mContext, null, DATABASE_VERSION);
         // All queries use this handle, including the write in updateMediaName.
         mSqliteDb = mInstance.getReadableDatabase();

      }
   }


   public DbContext2 getInstance() {
      return mInstance;
   }

   public SQLiteDatabase getDatabase() {
      return mSqliteDb;
   }


   /**
    * Copies in 1024-byte chunks and creates the databases folder if it is missing. A failed copy
    * is rethrown, so initialise does not go on to open an empty or partial file.
    */
   private static void copyDataBase() {
      // Same path that checkDatabase tests through getDatabasePath, so the check and the copy
      // agree on one file.
      String outFileName = getDatabasePath();

      File f = new File( mContext.getApplicationInfo().dataDir + DB_PATH_SUFFIX );
      if(!f.exists())
      {
         // mkdir makes only the last folder; the app data folder above it already exists on
         // Android.
         f.mkdir();
      }

      try (InputStream myInput = mContext.getAssets().open(DATABASE_NAME);
           OutputStream myOutput = new FileOutputStream(outFileName))
      {
         byte[] buffer = new byte[1024];
         int length;
         // Stops at the -1 that read returns at end of stream; each pass writes only the bytes
         // just read.
         while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
         }

         myOutput.flush();
      }
      catch (Exception e)
      {
         throw new RuntimeException("Error copying database", e);
      }
   }

   /**
    * Treats the file as present whenever openDatabase returns a handle. A missing or unreadable
    * file throws and leaves checkDB null, giving false. The return in finally also ends any
    * exception thrown after a successful open, so that case still yields true.
    */
   private static boolean checkDatabase()
   {
      SQLiteDatabase checkDB = null;

      try {
         String myPath = getDatabasePath();
         checkDB = SQLiteDatabase.openDatabase(myPath, null,
               SQLiteDatabase.OPEN_READONLY);
         checkDB.close();
         checkDB.disableWriteAheadLogging();


      } catch (Exception e) {
         // database doesn't exist yet.
      }
      finally {
         if(checkDB != null) {
            return true;
         }
      }
      return false;
   }

   private static String getDatabasePath(){
      // Builds the data folder plus "/databases/" plus the file name, the folder copyDataBase
      // creates.
      return mContext.getApplicationInfo().dataDir + DB_PATH_SUFFIX + DATABASE_NAME;
   }

   public void updateMediaName(int id, String soundName){
      // soundName is bound through the ? placeholder, while the numeric id is joined into the SQL
      // text.
      String query2 = "update tbl_Zyarat set sound_name=? where id=" + id;
      mSqliteDb.execSQL(query2, new Object[]{soundName});
      close();
   }

   public int getMaxPage(){
      // The aggregate gives a single row, so moveToFirst and column 0 read the largest PageNo.
      Cursor cursor = mSqliteDb.rawQuery("select MAX(PageNo) from tbl_Pages", null);
      cursor.moveToFirst();
      int max = cursor.getInt(0);
      cursor.close();
      close();
      return max;
   }

   public int getMinPage(){
      // Same pattern as getMaxPage with MIN, giving the first page number.
      Cursor cursor = mSqliteDb.rawQuery("select MIN(PageNo) from tbl_Pages ", null);
      cursor.moveToFirst();
      int max = cursor.getInt(0);
      cursor.close();
      close();
      return max;
   }

   public Page getPage(int pageNo){
      Page page = new Page();
      String query = "select * from tbl_Pages where PageNo =" + pageNo;
      Cursor cursor = mSqliteDb.rawQuery(query,null);
      // Reads only the first matching row; the page number must exist, as the result of
      // moveToFirst is not checked.
      cursor.moveToFirst();
      page.setContent(cursor.getString(cursor.getColumnIndex("HTML")));
      page.setPageID(cursor.getInt(cursor.getColumnIndex("ID")));
      page.setPageNo(cursor.getInt(cursor.getColumnIndex("PageNo")));
      cursor.close();
      close();
      return page;
   }



   public List<Content> getZyaratPage(ZyaratCatalog zyaratCatalog){
      List<Content> contentList = new ArrayList<>();
      // Selects an inclusive TextOrder range of one text: StartOrder 10, EndOrder 14 and BibId 3
      // return the rows ordered 10 to 14, in order. The catalog must come from getZyaratCatalog,
      // the only method here that fills StartOrder, EndOrder and BibId.
      String query = "select Text , Translate , lang from tbl_text where TextOrder >=" +
            zyaratCatalog.getStartOrder()+ " and TextOrder <= " + zyaratCatalog.getEndOrder()+
            " and BibId=" + zyaratCatalog.getBibId() + " order by TextOrder asc;";
      Cursor cursor = mSqliteDb.rawQuery(query,null);
      cursor.moveToFirst();
      // On an empty result, isAfterLast is already true, so the loop is skipped and an empty list
      // is returned.
      while (!cursor.isAfterLast()){
         Content content = new Content();
         content.setText(cursor.getString(cursor.getColumnIndex("Text")));
         content.setTranslate(cursor.getString(cursor.getColumnIndex("Translate")));
         content.setLang(cursor.getInt(cursor.getColumnIndex("lang")));
         contentList.add(content);
         cursor.moveToNext();
      }
      cursor.close();
      close();
      return contentList;
   }

   public List<Catalog> getCatalogs(int id){
      List<Catalog> catalogList = new ArrayList<>();
      // Direct children of the given parent id, sorted by ViewOrder.
      String query = "select * from tbl_catalog where parent=" +
            id + " order by ViewOrder asc;";
      Cursor cursor = mSqliteDb.rawQuery(query,null);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()){
         Catalog catalog = new Catalog();
         catalog.setId(cursor.getInt(cursor.getColumnIndex("id")));
         catalog.setPage(cursor.getInt(cursor.getColumnIndex("page")));
         catalog.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
         catalog.setSection(cursor.getInt(cursor.getColumnIndex("section")));
         catalog.setOrder(cursor.getInt(cursor.getColumnIndex("ViewOrder")));
         catalog.setTitle(cursor.getString(cursor.getColumnIndex("title")));
         catalogList.add(catalog);
         cursor.moveToNext();
      }
      cursor.close();
      close();
      return catalogList;
   }


   public List<Catalog> getSubCatalogs(int parentId){
      List<Catalog> catalogList = new ArrayList<>();
      // Runs the same query as getCatalogs, so both return the same list for the same id.
      String query = "select * from tbl_catalog where parent=" +
            parentId + " order by ViewOrder asc;";
      Cursor cursor = mSqliteDb.rawQuery(query,null);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()){
         Catalog catalog = new Catalog();
         catalog.setId(cursor.getInt(cursor.getColumnIndex("id")));
         catalog.setPage(cursor.getInt(cursor.getColumnIndex("page")));
         catalog.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
         catalog.setSection(cursor.getInt(cursor.getColumnIndex("section")));
         catalog.setOrder(cursor.getInt(cursor.getColumnIndex("ViewOrder")));
         catalog.setTitle(cursor.getString(cursor.getColumnIndex("title")));
         catalogList.add(catalog);
         cursor.moveToNext();
      }
      cursor.close();
      close();
      return catalogList;
   }




   public List<ZyaratCatalog> getZyaratCatalogs(){
      List<ZyaratCatalog> zyaratCatalogList = new ArrayList<>();
      // Only top-level entries, whose ParentId is NULL; the order range and sound fields are not
      // read here.
      String query = "select * from tbl_Zyarat where ParentId IS NULL;";
      Cursor cursor = mSqliteDb.rawQuery(query,null);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()){
         ZyaratCatalog zyaratCatalog = new ZyaratCatalog();
         zyaratCatalog.setId(cursor.getInt(cursor.getColumnIndex("id")));
         zyaratCatalog.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
         zyaratCatalog.setParent(cursor.getInt(cursor.getColumnIndex("ParentId")));
         zyaratCatalogList.add(zyaratCatalog);
         cursor.moveToNext();
      }
      cursor.close();
      close();
      return zyaratCatalogList;
   }


   public ZyaratCatalog getZyaratCatalog(int id){

      // Expects one row for the id; the first row is read without checking moveToFirst.
      String query = "select * from tbl_Zyarat where id=" + id;
      Cursor cursor = mSqliteDb.rawQuery(query,null);
      cursor.moveToFirst();
      ZyaratCatalog zyaratCatalog = new ZyaratCatalog();
      zyaratCatalog.setId(cursor.getInt(cursor.getColumnIndex("id")));
      zyaratCatalog.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
      zyaratCatalog.setParent(cursor.getInt(cursor.getColumnIndex("ParentId")));
      zyaratCatalog.setStartOrder(cursor.getInt(cursor.getColumnIndex("StartOrder")));
      zyaratCatalog.setEndOrder(cursor.getInt(cursor.getColumnIndex("EndOrder")));
      zyaratCatalog.setBibId(cursor.getInt(cursor.getColumnIndex("BibId")));
      cursor.close();
      close();
      return zyaratCatalog;

   }


   public List<ZyaratCatalog> getSubZyaratCatalogs(int parentId){
      List<ZyaratCatalog> zyaratCatalogList = new ArrayList<>();
      // Unlike the top-level list, this also reads sound_link and sound_name, the column
      // updateMediaName writes.
      String query = "select * from tbl_Zyarat where parentId=" + parentId;
      Cursor cursor = mSqliteDb.rawQuery(query,null);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()){
         ZyaratCatalog zyaratCatalog = new ZyaratCatalog();
         zyaratCatalog.setId(cursor.getInt(cursor.getColumnIndex("id")));
         zyaratCatalog.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
         zyaratCatalog.setParent(cursor.getInt(cursor.getColumnIndex("ParentId")));
         zyaratCatalog.setSoundLink(cursor.getString(cursor.getColumnIndex("sound_link")));
         zyaratCatalog.setSoundName(cursor.getString(cursor.getColumnIndex("sound_name")));
         zyaratCatalogList.add(zyaratCatalog);
         cursor.moveToNext();
      }
      cursor.close();
      close();
      return zyaratCatalogList;

   }

   public int getMenuID(int type){
      // Column 0 is id, the only column selected; if several rows share a type, the first row
      // returned is used.
      String query = "select id from tbl_catalog where type=" + type;
      Cursor cursor = mSqliteDb.rawQuery(query,null);
      cursor.moveToFirst();
      int id = cursor.getInt(0);
      cursor.close();
      close();
      return id;
   }

   public int getMenuType(int pId){
      // Looks the type up in tbl_Zyarat, unlike getMenuID, which reads tbl_catalog.
      String query = "select type from tbl_Zyarat where id=" + pId;
      Cursor cursor = mSqliteDb.rawQuery(query,null);
      cursor.moveToFirst();
      int id = cursor.getInt(0);
      cursor.close();
      close();
      return id;
   }

   public Catalog getMenuRootCatalog(int type){
      String query = "select id , title , page from tbl_catalog where type=" + type;
      Cursor cursor = mSqliteDb.rawQuery(query,null);
      cursor.moveToFirst();
      Catalog rootCatalog = new Catalog();
      rootCatalog.setId(cursor.getInt(cursor.getColumnIndex("id")));
      rootCatalog.setTitle(cursor.getString(cursor.getColumnIndex("title")));
      rootCatalog.setPage(cursor.getInt(cursor.getColumnIndex("page")));
      cursor.close();
      close();
      return rootCatalog;
   }

   public int[] getMinMaxPage(int type){
      // Slots 0, 1 and 2 hold the menu's start page, end page and page count.
      int[] result = new int[3];

      String query = "select page from tbl_catalog where type=" + type;
      Cursor cursor = mSqliteDb.rawQuery(query,null);
      cursor.moveToFirst();
      // The start page is the page of the row carrying this menu type.
      result[0] = cursor.getInt(0);

      // For ZYARAT_TYPE_2, the last menu, the end page is MAX_PAGE (518) instead of a lookup.
      // Example: start 500 gives {500, 518, 19}.
      if (type==ConstantTexts.ZYARAT_TYPE_2)
         result[1]=ConstantTexts.MAX_PAGE;
      else{
         // دریافت کمترین صفحه ایتم بعدی منوی اصلی
         query = "select page from tbl_catalog where type=" + (type + 1);
         // The first cursor is closed before it is replaced by the next query's cursor.
         cursor.close();
         cursor = mSqliteDb.rawQuery(query, null);
         cursor.moveToFirst();

         // Relies on menu types being consecutive: the next type's start page minus one ends this
         // menu. Example: start 120 with the next menu at 200 gives {120, 199, 80}.
         result[1] = cursor.getInt(0)-1;
      }

      // Inclusive count, end minus start plus one.
      result[2] =result[1]- result[0]+1;
      cursor.close();
      close();
      return result;
   }

   public String getPageTitleFromCatalog(int pageNumber){
      String result="";
      // Only rows with level below 3 count as page titles.
      String query = "select title from tbl_catalog where level<3 and page=" + pageNumber;
      Cursor cursor = mSqliteDb.rawQuery(query,null);
      cursor.moveToFirst();
      if (cursor.getCount()>0){
         result=cursor.getString(0);
         cursor.close();
         close();
         return result;
      }else{
         // Walks back one page at a time until an earlier page has a title. For page 12 with
         // titles only on page 9, it queries pages 11, 10 and 9, then returns a title from page 9.
         while("".equals(result)){
            pageNumber = pageNumber-1;
            // Going below page 0 ends the search with an empty title.
            if (pageNumber<0){
               cursor.close();
               close();
               return "";
            }

            // On an earlier page, the title with the highest ordered value comes first and is
            // taken.
            query = "select title from tbl_catalog where level<3 and page=" + pageNumber + " order by ordered desc";
            cursor.close();
            cursor = mSqliteDb.rawQuery(query,null);
            cursor.moveToFirst();
            if (cursor.getCount()>0)
               result=cursor.getString(0);

         }
         cursor.close();
         close();
         return result;
      }
   }


   public String getTranslate(int id){
      String query="select Translate from tbl_text where ID=" + id;
      Cursor cursor = mSqliteDb.rawQuery(query,null);
      cursor.moveToFirst();
      String result = "";
      // An unknown id yields an empty string rather than reading from an empty cursor.
      if (cursor.getCount()>0)
         result = cursor.getString(0);
      cursor.close();
      close();
      return result;

   }

   //endregion


}
