/*
 * Opens a prepackaged SQLite train-schedule database that is copied from the app's assets, then
 * reads and writes its rute, subrute, stasiun, stasiunAlias and kereta tables. The constructor
 * loads a JSON asset that lists each table's column names into tables. insert, multipleInsert and
 * update consult that list through isFieldExist, so JSON keys that are not columns are dropped.
 * Every query and write goes through iDB, which open() assigns and close() releases. The search
 * methods build SQL joins and then fold the ordered flat rows into Rute objects holding Subrute
 * lists, or into Stasiun objects holding alias lists.
 */
package com.zenreren.kereta.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenreren.kereta.common.SearchRuteResultComparator;
import com.zenreren.kereta.data.Kereta;
import com.zenreren.kereta.data.Rute;
import com.zenreren.kereta.data.Stasiun;
import com.zenreren.kereta.data.StasiunAlias;
import com.zenreren.kereta.data.Subrute;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SQLiteOpenHelper mainly for its directory creation and close(); onCreate and onUpgrade
 * do nothing, so the schema and data come only from the asset copy.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Serves both as the file name under the app's database path and as the asset name copied
	 * from, so the two must stay identical.
	 */
	private static final String DB_NAME  = "jadwal_kereta.sqlite";
	/**
	 * Passed to SQLiteOpenHelper, but onUpgrade does nothing and open() never recopies an existing
	 * file, so raising it leaves an existing database unchanged.
	 */
	private static final int DB_HELPER_VERSION = 1;
	
    /**
     * Handle opened directly with SQLiteDatabase.openOrCreateDatabase, separate from any database
     * the SQLiteOpenHelper itself opens; it stays null until open() succeeds.
     */
    private SQLiteDatabase iDB; 
    private Context context;
    /**
     * Maps each table name to a JSON array of its column names, parsed from db_structure.json; it
     * stays null if that asset is missing or does not parse, and isFieldExist then accepts every
     * key.
     */
    private JSONObject tables;
	
	/**
	 * Loads and parses the table structure right away, so a bad asset only logs an error and
	 * leaves tables null instead of failing construction; the database itself is not opened here.
	 */
	public DatabaseHelper(Context paramContext) {
		super(paramContext, DB_NAME, null, DB_HELPER_VERSION);
		this.context = paramContext;
		
		String _tablesStructure = loadTablesStructure();
		if( _tablesStructure != null ) {
			try {
				this.tables = new JSONObject(_tablesStructure);
			} catch (JSONException _e) {
				Log.e("kereta", "failed to parse tables structure");
				_e.printStackTrace();
			}	
		}
	}
	
	/**
	 * Closes the directly opened handle first, then lets SQLiteOpenHelper close any database it
	 * opened itself, such as the one getReadableDatabase creates inside open().
	 */
	@Override
	public void close() {
		if( iDB != null ) {
			iDB.close();
		}
		super.close();
		Log.d("kereta", "db closed");
	}

	/**
	 * Returns one Rute holding its subrutes in sequence order, or null when the id matches no
	 * rows. Because all joins are inner joins, a subrute whose start station is missing from
	 * stasiun is left out, and a route whose kereta is missing yields no rows at all.
	 */
	public Rute getRuteWithRuteId(String paramRuteId) {
		StringBuffer _query = new StringBuffer();
		
		_query.append("select tRute.ruteId, tRute.ruteName, ");
		_query.append("tRute.ruteHari, tRute.ruteStatus, ");
		_query.append("tRute.keretaId, tKereta.keretaNo, ");
		_query.append("tSub.subRuteId, tSub.subRuteName, ");	
		_query.append("tSub.stasiunStartId, tStasiun.stasiunName, ");	
		_query.append("tStasiun.stasiunCode, ");	
		_query.append("tSub.waktuBerangkat, tSub.subRuteSequence ");
		_query.append("from ");
		_query.append("subrute");
		_query.append(" as tSub join ");
		_query.append("rute");
		_query.append(" as tRute ");
		_query.append("on ");
		_query.append("tSub.");
		_query.append("ruteId");
		_query.append(" = tRute.");
		_query.append("ruteId");
		_query.append(" join ");
		_query.append("stasiun");
		_query.append(" as tStasiun ");
		_query.append("on ");
		_query.append("tSub.");
		_query.append("stasiunStartId");
		_query.append(" = tStasiun.");
		_query.append("stasiunId");
		_query.append(" join ");
		_query.append("kereta");
		_query.append(" as tKereta ");
		_query.append("on ");
		_query.append("tRute.");
		_query.append("keretaId");
		_query.append(" = tKereta.");
		_query.append("keretaId");
		_query.append(" ");
		_query.append("where tRute.");
		_query.append("ruteId");
		_query.append(" = ?");
		_query.append(" ");
		// Rows are appended to the Rute in the order they are read, so this ordering is what puts
		// the Subrute list in travel order.
		_query.append("order by tSub.subRuteSequence asc");
		
		Log.d("kereta", _query.toString());
		
		// The id is bound as a parameter; String.valueOf turns a null id into the literal text
		// null instead of SQL NULL.
		Cursor _cResult = iDB.rawQuery(_query.toString(), new String[] { String.valueOf(paramRuteId) });
		// moveToFirst before the loop and moveToNext at its end let the counted loop read each row
		// once; with zero rows the body never runs and null is returned.
		_cResult.moveToFirst();
		int _resultCount = _cResult.getCount();
		Log.d("kereta", "result count : " + _resultCount);
		
		Rute _rute = null;

		int _i = 0;
		while( _i < _resultCount ) {
			String _ruteId = _cResult.getString(0);
			String _ruteName = _cResult.getString(1);
			String _ruteHari = _cResult.getString(2);
			String _ruteStatus = _cResult.getString(3);
			String _keretaId = _cResult.getString(4);
			String _keretaNo = _cResult.getString(5);

			String _subRuteId = _cResult.getString(6);
			String _subRuteName = _cResult.getString(7);
			String _stasiunStartId = _cResult.getString(8);
			String _stasiunStartName = _cResult.getString(9);
			String _stasiunStartCode = _cResult.getString(10);
			String _waktuBerangkat = _cResult.getString(11);
			String _subRuteSequence = _cResult.getString(12);
			
			Stasiun _stasiunStart = new Stasiun();
			_stasiunStart.setStasiunId(_stasiunStartId);
			_stasiunStart.setStasiunName(_stasiunStartName);
			_stasiunStart.setStasiunCode(_stasiunStartCode);
			
			Subrute _subrute = new Subrute();
			_subrute.setRuteId(_ruteId);
			_subrute.setStasiunStartId(_stasiunStartId);
			_subrute.setStasiunStart(_stasiunStart);
			_subrute.setSubRuteId(_subRuteId);
			_subrute.setSubRuteName(_subRuteName);
			_subrute.setSubRuteSequence(_subRuteSequence);
			_subrute.setWaktuBerangkat(_waktuBerangkat);
			
			// The route-level columns repeat on every row, so the Rute and its Kereta are built
			// from the first row only and each later row adds just its subrute.
			if( _rute == null ) {
				Kereta _kereta = new Kereta();
				_kereta.setKeretaId(_keretaId);
				_kereta.setKeretaNo(_keretaNo);
				
				_rute = new Rute();
				_rute.setKeretaId(_keretaId);
				_rute.setRuteHari(_ruteHari);
				_rute.setRuteId(_ruteId);
				_rute.setRuteName(_ruteName);
				_rute.setRuteStatus(_ruteStatus);
				_rute.setKereta(_kereta);
			}

			_rute.addSubrute(_subrute);
			
			_cResult.moveToNext();
			_i++;
		}
		_cResult.close();
		
		return _rute;
	}
	
	/**
	 * The table name comes by reflection from a static TABLE_NAME field on paramClass, so the
	 * argument to get() is ignored. Keys not listed for that table are skipped, and every value is
	 * stored as a string, a JSON null as NULL. Returns true once the table name resolves, whatever
	 * insert itself returns.
	 */
	public boolean insert(Class<?> paramClass, JSONObject paramValues) {
		
		String _tableName = null;
		
		try {
			// getDeclaredField sees only fields that paramClass itself declares, not inherited
			// ones; a field this class cannot access raises IllegalAccessException, which is
			// caught below and leaves the name null.
			_tableName = (String)paramClass.getDeclaredField("TABLE_NAME").get(String.class);
		} 
		catch (IllegalArgumentException _e) {
			Log.e("kereta", "unable to get tablename from class");
			_e.printStackTrace();
		} catch (IllegalAccessException _e) {
			Log.e("kereta", "unable to get tablename from class");
			_e.printStackTrace();
		} catch (NoSuchFieldException _e) {
			Log.e("kereta", "unable to get tablename from class");
			_e.printStackTrace();
		}

		// Each reflection failure only logs, so a null name is the one signal that the class could
		// not be mapped to a table.
		if( _tableName == null ) {
			return false;
		}
		
		ContentValues _values = new ContentValues();
		
		Iterator<String> _keys = paramValues.keys();
        while( _keys.hasNext() ) {
            String _k = _keys.next();
            boolean _fieldIsExist = isFieldExist(_tableName, _k);
            
            if( _fieldIsExist ) {
            	try {
            		// getString converts numbers and booleans to their text form, so how they are
            		// finally stored is left to the SQLite column's type affinity.
            		_values.put(_k, paramValues.isNull(_k) ? null : paramValues.getString(_k));
				} catch (JSONException _je) {
					_je.printStackTrace();
				}
            }
        }
        
		iDB.insert(_tableName, null, _values);
		
		return true;
	}

	/**
	 * Inserts each JSON object of paramValues into the table named by paramClass's TABLE_NAME,
	 * filtering keys as insert does. Returns false if the name cannot be resolved or if no row was
	 * attempted, for example an empty array or one whose elements are all non-objects.
	 */
	public boolean multipleInsert(Class<?> paramClass, JSONArray paramValues) {
		
		String _tableName = null;
		
		try {
			_tableName = (String)paramClass.getDeclaredField("TABLE_NAME").get(String.class);
		} 
		catch (IllegalArgumentException _e) {
			Log.e("kereta", "unable to get tablename from class");
			_e.printStackTrace();
		} catch (IllegalAccessException _e) {
			Log.e("kereta", "unable to get tablename from class");
			_e.printStackTrace();
		} catch (NoSuchFieldException _e) {
			Log.e("kereta", "unable to get tablename from class");
			_e.printStackTrace();
		}

		if( _tableName == null ) {
			return false;
		}
		
		int _insertedCount = 0;
		// A single transaction around every row gives one commit instead of one per insert; if
		// anything throws inside the loop, setTransactionSuccessful is skipped and endTransaction
		// rolls back all rows.
		iDB.beginTransaction();
		try {
			int _paramLength = paramValues.length();
			for(int _i = 0 ; _i < _paramLength; _i++ ) {
				JSONObject _row = null;
				
				try {
					// An element that is not a JSON object is logged and skipped rather than
					// aborting the whole batch.
					_row = paramValues.getJSONObject(_i);
				} catch (JSONException _je) {
					_je.printStackTrace();
					Log.e("kereta", "error get row of jsonarray");
				}
				
				if( _row == null ) {
					continue;
				}
				
				ContentValues _values = new ContentValues();
				
				Iterator<String> _keys = _row.keys();
		        while( _keys.hasNext() ) {
		            String _k = _keys.next();
		            boolean _fieldIsExist = isFieldExist(_tableName, _k);
		            
		            if( _fieldIsExist ) {
		            	try {
		            		_values.put(_k, _row.isNull(_k) ? null : _row.getString(_k));
						} catch (JSONException _je) {
							_je.printStackTrace();
						}
		            }
		        }
				
				iDB.insert(_tableName, null, _values);
				// Counts attempted inserts, not successful ones, because SQLiteDatabase.insert
				// reports a failure by returning -1, which is ignored here; three objects where
				// one breaks a constraint still count as 3.
				_insertedCount++;
			}
            iDB.setTransactionSuccessful();
        }
        finally {
        	// Logged in finally so the count is written even when an exception is about to
        	// propagate.
        	Log.d("kereta", "success! " + _insertedCount + " row(s) inserted");
        	iDB.endTransaction();
        }
		
		return _insertedCount > 0;
	}
	
	@Override
	public void onCreate(SQLiteDatabase paramDB) {
		// do nothing, new schema already on asset
	}

	@Override
	public void onUpgrade(SQLiteDatabase paramDB, int paramOldVersion, int paramNewVersion) {
		// do nothing, new schema already on asset
	}
	
	/**
	 * Must run before any query method. On first launch it copies the asset database to the app's
	 * database path. It returns false, with iDB unassigned and the unfinished copy deleted, if the
	 * asset cannot be read or written.
	 */
	public boolean open() {
		// getDatabasePath gives the same location SQLiteOpenHelper uses for DB_NAME, so the copied
		// file lands where the helper expects it.
		File dbFile = this.context.getDatabasePath(DB_NAME);
		Log.d("kereta", "opening db, check is exist?");
		
		Log.d("kereta", "db path : " + dbFile.getPath());
		
		if (!dbFile.exists()) {
			Log.d("kereta", "db not exist");
			Log.d("kereta", "create empty db (also create the path)");
			// Opening through the helper creates the databases directory and an empty file;
			// without it, the FileOutputStream below could fail because the directory does not yet
			// exist. The copy then overwrites that empty file.
			this.getReadableDatabase();
			
			Log.d("kereta", "copy from asset to " + dbFile.getPath());
			
			InputStream myInput = null;
			
			try {
				myInput = this.context.getAssets().open(DB_NAME);
			} catch (IOException e1) {
				Log.e("kereta", "failed to read the asset file");
				e1.printStackTrace();
				// Deleting the empty file created above makes the next open() see no file and try
				// the copy again, instead of opening an empty database.
				dbFile.delete();
				return false;
			}
			
			String outFileName = dbFile.getPath();

			OutputStream myOutput = null;
			
			try {
				myOutput = new FileOutputStream(outFileName);
			} catch (FileNotFoundException e) {
				Log.e("kereta", "failed to open outputstream to copy db file");
				e.printStackTrace();
				try {
					myInput.close();
				} catch (IOException e1) {}
				dbFile.delete();
				return false;
			}

			try {
				byte[] buffer = new byte[1024];
				int length;

				// Copies in 1024-byte chunks until read returns -1 at end of stream, writing only
				// the bytes actually read so the last partial chunk is not padded.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}

				myOutput.flush();
			} catch(IOException e) {
				Log.e("kereta", "failed to write db file");
				e.printStackTrace();
				dbFile.delete();
				return false;
			} finally {
				if( myInput != null ) {
					try {
						myInput.close();
					} catch (IOException e) {}
				}

				if( myOutput != null ) {
					try {
						myOutput.close();
					} catch (IOException e) {}
				}
			}

			Log.d("kereta", "success copy db from asset!");
			
			// The copied file is opened directly instead of through the helper, so the helper's
			// version bookkeeping and its onCreate and onUpgrade callbacks are not involved.
			iDB = SQLiteDatabase.openOrCreateDatabase(dbFile, null);			
			Log.d("kereta", "db opened");
			
			return true;
		}
		
		Log.d("kereta", "db is exist, opening db at " + dbFile.getPath());
		
		// An existing file is reused as it is, so a newer asset database is never copied over an
		// earlier copy.
		iDB = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		Log.d("kereta", "db opened");
		
		return true;
	}

	/**
	 * Returns stations whose alias name contains paramKeyword, each with its matching aliases,
	 * ordered by station name; null when nothing matches. With paramFromOrToStasiunId set, only
	 * stations on active routes (ruteStatus '1') running on paramHari that have a subrute starting
	 * at that station are searched; without it, every station with an alias is. A null or empty
	 * keyword adds no filter.
	 */
	public ArrayList<Stasiun> searchFromOrToStasiun(String paramKeyword, String paramFromOrToStasiunId, String paramHari) {
		StringBuffer _query = new StringBuffer();
		ArrayList<String> _args = new ArrayList<String>();
		
		if( paramFromOrToStasiunId != null ) {
			StringBuffer _qFindRute = new StringBuffer();
			
			// Subquery giving the ids of active routes for the chosen day that contain a subrute
			// starting at the given station; a route with several such subrutes yields its id more
			// than once.
			_qFindRute.append("(select tRute.ruteId ");
			_qFindRute.append("from ");
			_qFindRute.append("rute");
			_qFindRute.append(" as tRute join ");
			_qFindRute.append("subrute");
			_qFindRute.append(" as tSub ");
			_qFindRute.append("on ");
			_qFindRute.append("tRute.");
			_qFindRute.append("ruteId");
			_qFindRute.append(" = ");
			_qFindRute.append("tSub.");
			_qFindRute.append("ruteId");
			_qFindRute.append(" ");			
			_qFindRute.append("where ");
			_qFindRute.append("tSub.");
			_qFindRute.append("stasiunStartId");
			_qFindRute.append(" = ?");
			// Arguments are added to _args in the same order as their placeholders are appended,
			// which is what binds them correctly: station id, then day, then keyword.
			_args.add(paramFromOrToStasiunId);
			_qFindRute.append(" ");
			_qFindRute.append("and ");
			_qFindRute.append("tRute.");
			_qFindRute.append("ruteStatus");
			_qFindRute.append(" = '1'");
			_qFindRute.append(" ");
			_qFindRute.append("and");
			_qFindRute.append(" ");
			_qFindRute.append("tRute.");
			_qFindRute.append("ruteHari");
			_qFindRute.append(" = ?");
			// String.valueOf turns a null day into the text null rather than binding SQL NULL.
			_args.add(String.valueOf(paramHari));
			_qFindRute.append(")");
			
			// distinct applies to the whole selected row, not only the parenthesised column, so
			// one row survives per station and alias pair.
			_query.append("select distinct(");
			_query.append("tMaster.");
			_query.append("stasiunStartId");
			_query.append(")");
			_query.append(", ");
			_query.append("tStasiun.");
			_query.append("stasiunName");
			_query.append(", ");
			_query.append("tStasiun.");
			_query.append("stasiunCode");
			_query.append(", ");
			_query.append("tStasiunAlias.");
			_query.append("stasiunAliasId");
			_query.append(", ");
			_query.append("tStasiunAlias.");
			_query.append("stasiunAliasName");
			_query.append(", ");
			_query.append("tStasiunAlias.");
			_query.append("stasiunId");
			_query.append(" ");		

			_query.append("from ");
			_query.append("subrute");
			_query.append(" as tMaster join ");
			_query.append(_qFindRute);
			_query.append(" as findRute ");			
			_query.append("on ");
			_query.append("tMaster.");
			_query.append("ruteId");
			_query.append(" = ");
			_query.append("findRute.");
			_query.append("ruteId");
			_query.append(" join ");
			_query.append("stasiun");
			_query.append(" as tStasiun ");
			_query.append("on ");
			_query.append("tMaster.");
			_query.append("stasiunStartId");
			_query.append(" = tStasiun.");
			_query.append("stasiunId");
			_query.append(" join ");
			_query.append("stasiunAlias");
			_query.append(" as tStasiunAlias ");
			_query.append("on ");
			_query.append("tStasiun.");
			_query.append("stasiunId");
			_query.append(" = ");
			_query.append("tStasiunAlias.");
			_query.append("stasiunId");
			
			
			if( paramKeyword != null && paramKeyword.length() > 0) {
				_query.append(" where ");
				_query.append("tStasiunAlias.");
				_query.append("stasiunAliasName");
				// The keyword is bound and then wrapped in % inside SQL, so any % or _ it contains
				// still act as LIKE wildcards; SQLite's LIKE ignores case for ASCII letters.
				_query.append(" like '%' || ? || '%'");
				_args.add(paramKeyword);
			}
			
			_query.append(" ");
			_query.append("order by tStasiun.");
			_query.append("stasiunName");
			_query.append(" asc");
		}
		else {
			// Without a station filter, every station joined to its aliases is a candidate;
			// stations with no alias never appear because the join is an inner join.
			_query.append("select distinct(tStasiun.");
			_query.append("stasiunId");
			_query.append(")");
			_query.append(", ");
			_query.append("tStasiun.");
			_query.append("stasiunName");
			_query.append(", ");
			_query.append("tStasiun.");
			_query.append("stasiunCode");
			_query.append(", ");
			_query.append("tAlias.");
			_query.append("stasiunAliasId");
			_query.append(", ");
			_query.append("tAlias.");
			_query.append("stasiunAliasName");
			_query.append(", ");
			_query.append("tAlias.");
			_query.append("stasiunId");
			_query.append(" ");	
			_query.append("from ");
			_query.append("stasiun");
			_query.append(" as tStasiun ");
			_query.append("join ");
			_query.append("stasiunAlias");
			_query.append(" as tAlias on ");
			_query.append("tStasiun.");
			_query.append("stasiunId");
			_query.append(" = ");
			_query.append("tAlias.");
			_query.append("stasiunId");
			_query.append(" ");
			
			if( paramKeyword != null && paramKeyword.length() > 0) {
				_query.append(" where ");
				_query.append("tAlias.");
				_query.append("stasiunAliasName");
				_query.append(" like '%' || ? || '%'");
				_args.add(paramKeyword);
			}
			
			_query.append(" ");
			_query.append("order by tStasiun.");
			_query.append("stasiunName");
			_query.append(" asc");
		}
		
	
		Log.d("kereta", _query.toString());
		
		// The argument array holds exactly as many strings as placeholders were appended, from
		// none up to three.
		Cursor _cResult = iDB.rawQuery(_query.toString(), _args.toArray(new String[0]));
		_cResult.moveToFirst();
		int _resultCount = _cResult.getCount();
		Log.d("kereta", "result count : " + _resultCount);
		
		ArrayList<Stasiun> _listRes = null;
		Stasiun _stasiun = null;
		
		String _lastStasiunId = null;
		
		int _i = 0;
		while( _i < _resultCount ) {
			String _stasiunId = _cResult.getString(0);
			String _stasiunName = _cResult.getString(1);
			String _stasiunCode = _cResult.getString(2);
			String _stasiunAliasId = _cResult.getString(3);
			String _stasiunAliasName = _cResult.getString(4);
			
			// A new Stasiun starts whenever the id differs, ignoring case, from the previous
			// row's, so a station's rows must be adjacent in the name ordering; for example rows
			// with ids 5, 5, 7 give two stations, the first with two aliases.
			if( _lastStasiunId == null || !_lastStasiunId.equalsIgnoreCase(_stasiunId) ) {
				_lastStasiunId = _stasiunId;
				_stasiun = new Stasiun();
				_stasiun.setStasiunId(_stasiunId);
				_stasiun.setStasiunName(_stasiunName);
				_stasiun.setStasiunCode(_stasiunCode);
				
				if( _listRes == null ) {
					_listRes = new ArrayList<Stasiun>();
				}
				
				_listRes.add(_stasiun);
			}
			
			StasiunAlias _alias = new StasiunAlias();
			_alias.setStasiunAliasId(_stasiunAliasId);
			_alias.setStasiunAliasName(_stasiunAliasName);
			// The alias's station id is taken from column 0, the station id of the row.
			_alias.setStasiunId(_stasiunId);
			
			_stasiun.addStasiunAlias(_alias);
			
			_cResult.moveToNext();
			_i++;
		}
		_cResult.close();
		
		return _listRes;
	}

	/**
	 * Finds active routes running on paramHari in which subrutes start at both paramFromStasiunId
	 * and paramToStasiunId, and gives each only the subrutes between those two; the list is sorted
	 * with SearchRuteResultComparator, or null if nothing matched. The SQL returns every subrute
	 * of each candidate route, and the loop below trims each route to the wanted span.
	 */
	public ArrayList<Rute> searchSubrutes(String paramHari, String paramFromStasiunId, String paramToStasiunId) {
		
		// Derived table of every subrute with the names and codes of its start and end stations,
		// aliased so the outer select can name them without clashes.
		StringBuffer _qTMaster = new StringBuffer();
		
		_qTMaster.append("(");
		_qTMaster.append("select sbr.");
		_qTMaster.append("subRuteId");
		_qTMaster.append(", ");
		_qTMaster.append("sbr.");
		_qTMaster.append("subRuteName");
		_qTMaster.append(", ");
		_qTMaster.append("sbr.");
		_qTMaster.append("ruteId");
		_qTMaster.append(", ");
		_qTMaster.append("sbr.");
		_qTMaster.append("stasiunStartId");
		_qTMaster.append(" as stasiunStartId, ");
		_qTMaster.append("sStart.");
		_qTMaster.append("stasiunName");
		_qTMaster.append(" as stasiunStartName, ");
		_qTMaster.append("sStart.");
		_qTMaster.append("stasiunCode");
		_qTMaster.append(" as stasiunStartCode, ");
		_qTMaster.append("sbr.");
		_qTMaster.append("stasiunEndId");
		_qTMaster.append(" as stasiunEndId, ");
		_qTMaster.append("sEnd.");
		_qTMaster.append("stasiunName");
		_qTMaster.append(" as stasiunEndName, ");
		_qTMaster.append("sEnd.");
		_qTMaster.append("stasiunCode");
		_qTMaster.append(" as stasiunEndCode, ");
		_qTMaster.append("sbr.");
		_qTMaster.append("waktuBerangkat");
		_qTMaster.append(", ");		
		_qTMaster.append("sbr.");
		_qTMaster.append("subRuteSequence");
		_qTMaster.append(" ");		
		_qTMaster.append("from ");
		_qTMaster.append("subrute");
		_qTMaster.append(" as sbr ");
		_qTMaster.append("join ");
		_qTMaster.append("stasiun");
		_qTMaster.append(" as sStart on ");
		_qTMaster.append("sbr.");
		_qTMaster.append("stasiunStartId");
		_qTMaster.append(" = ");
		_qTMaster.append("sStart.");
		_qTMaster.append("stasiunId");
		_qTMaster.append(" ");
		_qTMaster.append("join ");
		_qTMaster.append("stasiun");
		_qTMaster.append(" as sEnd on ");
		_qTMaster.append("sbr.");
		_qTMaster.append("stasiunEndId");
		_qTMaster.append(" = ");
		_qTMaster.append("sEnd.");
		_qTMaster.append("stasiunId");
		_qTMaster.append(")");

		// Derived table of the subrutes that start at the origin station on active routes for the
		// day, carrying route and kereta columns. Its two placeholders are the only ones in the
		// final query and are bound as origin id, then day.
		StringBuffer _qFindRute = new StringBuffer();
		
		_qFindRute.append("(select tSub.");
		_qFindRute.append("subRuteId");
		_qFindRute.append(", tSub.");
		_qFindRute.append("subRuteName");
		_qFindRute.append(", ");
		_qFindRute.append("tSub.");
		_qFindRute.append("ruteId");
		_qFindRute.append(", ");
		_qFindRute.append("tRute.");
		_qFindRute.append("ruteName");
		_qFindRute.append(", ");
		_qFindRute.append("tRute.");
		_qFindRute.append("ruteStatus");
		_qFindRute.append(", ");
		_qFindRute.append("tRute.");
		_qFindRute.append("ruteHari");
		_qFindRute.append(", ");
		_qFindRute.append("tKereta.");
		_qFindRute.append("keretaId");
		_qFindRute.append(", ");
		_qFindRute.append("tKereta.");
		_qFindRute.append("keretaNo");
		_qFindRute.append(" ");
		_qFindRute.append("from ");
		_qFindRute.append("subrute");
		_qFindRute.append(" as tSub join ");
		_qFindRute.append("rute");
		_qFindRute.append(" as tRute ");			
		_qFindRute.append("on ");
		_qFindRute.append("tSub.");
		_qFindRute.append("ruteId");
		_qFindRute.append(" = ");
		_qFindRute.append("tRute.");
		_qFindRute.append("ruteId");
		_qFindRute.append(" ");
		_qFindRute.append("join ");
		_qFindRute.append("kereta");
		_qFindRute.append(" as tKereta ");
		_qFindRute.append("on ");
		_qFindRute.append("tRute.");
		_qFindRute.append("keretaId");
		_qFindRute.append(" = ");
		_qFindRute.append("tKereta.");
		_qFindRute.append("keretaId");
		_qFindRute.append(" ");		
		_qFindRute.append("where ");
		_qFindRute.append("stasiunStartId");
		_qFindRute.append(" = ? ");
		_qFindRute.append("and ");
		_qFindRute.append("tRute.");
		_qFindRute.append("ruteStatus");
		_qFindRute.append(" = '1' ");
		_qFindRute.append("and ");
		_qFindRute.append("tRute.");
		_qFindRute.append("ruteHari");
		_qFindRute.append(" = ?");
		_qFindRute.append(")");
		
		
		StringBuffer _query = new StringBuffer();
		
		_query.append("select tMaster.");
		_query.append("subRuteId");
		_query.append(" as subRuteId, tMaster.");
		_query.append("subRuteName");				
		_query.append(" as subRuteName, ");
		_query.append("findRute.");
		_query.append("ruteId");
		_query.append(" as ruteId, findRute.");
		_query.append("ruteName");
		_query.append(" as ruteName, ");
		_query.append("findRute.");
		_query.append("ruteStatus");
		_query.append(" as ruteStatus, ");
		_query.append("findRute.");
		_query.append("ruteHari");
		_query.append(" as ruteHari, ");
		_query.append("findRute.");
		_query.append("keretaId");
		_query.append(" as keretaId, findRute.");
		_query.append("keretaNo");
		_query.append(" as keretaNo, ");
		_query.append("tMaster.stasiunStartId as stasiunStartId, ");
		_query.append("tMaster.stasiunStartName as stasiunStartName, ");
		_query.append("tMaster.stasiunStartCode as stasiunStartCode, ");
		_query.append("tMaster.stasiunEndId as stasiunEndId, ");
		_query.append("tMaster.stasiunEndName as stasiunEndName, ");
		_query.append("tMaster.stasiunEndCode as stasiunEndCode, ");
		_query.append("tMaster.");
		_query.append("waktuBerangkat");
		_query.append(" as waktuBerangkat, ");
		_query.append("tMaster.");
		_query.append("subRuteSequence");
		_query.append(" as subRuteSequence");
		_query.append(" ");		
		_query.append("from ");
		_query.append(_qTMaster);
		_query.append(" as tMaster join ");
		_query.append(_qFindRute);
		_query.append(" as findRute ");			
		_query.append("on ");
		_query.append("tMaster.");
		_query.append("ruteId");
		_query.append(" = ");
		_query.append("findRute.");
		_query.append("ruteId");
		_query.append(" ");
		// Ordering by route and then sequence keeps each route's rows together in travel order,
		// which both the route-change detection and the sequence tracking in the loop depend on.
		_query.append("order by ruteId, ");
		_query.append("subRuteSequence");
		_query.append(" asc");
		
		Log.d("kereta", _query.toString());
		
		Cursor _cResult = iDB.rawQuery(_query.toString(),
				new String[] { String.valueOf(paramFromStasiunId), String.valueOf(paramHari) });
		_cResult.moveToFirst();
		int _resultCount = _cResult.getCount();
		Log.d("kereta", "result count : " + _resultCount);
		
		int _i = 0;
		
		Rute _rute = null;
		
		String _lastRuteId = null;
		ArrayList<Rute> _listRute = null;
		// Sequence numbers of the origin and destination rows within the current route; -1 means
		// not seen yet, and both are reset whenever a new route begins.
		int _startStasiunSeq = -1;
		int _endStasiunSeq = -1;
		
		while(_i < _resultCount) {
			String _subRuteId = _cResult.getString(0);
			String _subRuteName = _cResult.getString(1);
			String _ruteId = _cResult.getString(2);
			String _ruteName = _cResult.getString(3);
			String _ruteStatus = _cResult.getString(4);
			String _ruteHari = _cResult.getString(5);
			String _keretaId = _cResult.getString(6);
			String _keretaNo = _cResult.getString(7);
			String _stasiunStartId = _cResult.getString(8);
			String _stasiunStartName = _cResult.getString(9);
			String _stasiunStartCode = _cResult.getString(10);
			String _stasiunEndId = _cResult.getString(11);
			String _stasiunEndName = _cResult.getString(12);
			String _stasiunEndCode = _cResult.getString(13);
			String _waktuBerangkat = _cResult.getString(14);
			String _subRuteSequence = _cResult.getString(15);
			
			Subrute _subrute = new Subrute();
			_subrute.setRuteId(_ruteId);
			_subrute.setStasiunEndId(_stasiunEndId);
			
			Stasiun _sEnd = new Stasiun();
			_sEnd.setStasiunId(_stasiunEndId);
			_sEnd.setStasiunCode(_stasiunEndCode);
			_sEnd.setStasiunName(_stasiunEndName);
			
			_subrute.setStasiunEnd(_sEnd);
			_subrute.setStasiunStartId(_stasiunStartId);
			
			Stasiun _sStart = new Stasiun();
			_sStart.setStasiunId(_stasiunStartId);
			_sStart.setStasiunCode(_stasiunStartCode);
			_sStart.setStasiunName(_stasiunStartName);
			
			_subrute.setStasiunStart(_sStart);
			_subrute.setSubRuteId(_subRuteId);
			_subrute.setSubRuteName(_subRuteName);
			_subrute.setSubRuteSequence(_subRuteSequence);
			_subrute.setWaktuBerangkat(_waktuBerangkat);
			
			// A route id that differs from the previous row's closes the previous route and opens
			// a new one.
			if( _lastRuteId == null || !_lastRuteId.equalsIgnoreCase(_ruteId) ) {
				_lastRuteId = _ruteId;

				// drop the previous route if it never reached the destination station
				if( _rute != null && _listRute != null ) {
					if( _endStasiunSeq < 0 | _rute.getSubrutes() == null ) {
						_listRute.remove(_rute);						
					}
				}
				
				_rute = new Rute();
				_rute.setRuteId(_ruteId);
				_rute.setRuteHari(_ruteHari);
				_rute.setRuteName(_ruteName);
				_rute.setRuteStatus(_ruteStatus);
				_rute.setKeretaId(_keretaId);
				
				Kereta _kereta = new Kereta();
				_kereta.setKeretaId(_keretaId);
				_kereta.setKeretaNo(_keretaNo);
				
				_rute.setKereta(_kereta);
				
				if( _listRute == null ) {
					_listRute = new ArrayList<Rute>();
				}
				
				// The route is listed immediately and removed later if it fails the check, so
				// _listRute can briefly hold routes that are not returned.
				_listRute.add(_rute);
				
				_startStasiunSeq = -1;
				_endStasiunSeq = -1;
			}

			// subRuteSequence must hold integer text here; otherwise parseInt throws
			// NumberFormatException.
			int _curStasiunSeq = Integer.parseInt(_subRuteSequence);

			if( _stasiunStartId.equalsIgnoreCase(paramFromStasiunId)) {
				_startStasiunSeq = _curStasiunSeq;
			}
			
			if( _stasiunStartId.equalsIgnoreCase(paramToStasiunId)) {
				_endStasiunSeq = _curStasiunSeq;
			}
			
			// A subrute is kept from the origin row up to and including the destination row; with
			// the origin at sequence 2 and the destination at 4, sequences 2, 3 and 4 are kept,
			// and 1 and 5 are dropped.
			if( _startStasiunSeq > -1 && _curStasiunSeq >= _curStasiunSeq ) {
				if( _endStasiunSeq < 0 || _curStasiunSeq <= _endStasiunSeq ) {
					_rute.addSubrute(_subrute);
				}
			}
			
			_cResult.moveToNext();
			_i++;
		}
		_cResult.close();

		// The loop checks a route only when the next one begins, so the last route has to be
		// checked here, once the cursor is exhausted.
		if( _rute != null && _listRute != null ) {
			if( _endStasiunSeq < 0 | _rute.getSubrutes() == null ) {
				_listRute.remove(_rute);						
			}
		}
		
		if( _listRute != null ) {
			// Sorting runs after the removals, so the comparator sees only the routes that passed
			// the check.
			Collections.sort(_listRute, new SearchRuteResultComparator());
		}
		
		return _listRute;
	}

	/**
	 * Updates the row whose PRIMARY_KEY column equals that key's value in paramValues, setting
	 * every listed column, including the key itself. TABLE_NAME and PRIMARY_KEY both come by
	 * reflection from paramClass; returns false if either cannot be read, and true otherwise,
	 * however many rows changed.
	 */
	public boolean update(Class<?> paramClass, JSONObject paramValues) {
		String _tableName = null;
		
		try {
			_tableName = (String)paramClass.getDeclaredField("TABLE_NAME").get(String.class);
		} 
		catch (IllegalArgumentException _e) {
			Log.e("kereta", "unable to get tablename from class");
			_e.printStackTrace();
		} catch (IllegalAccessException _e) {
			Log.e("kereta", "unable to get tablename from class");
			_e.printStackTrace();
		} catch (NoSuchFieldException _e) {
			Log.e("kereta", "unable to get tablename from class");
			_e.printStackTrace();
		}
		
		if( _tableName == null ) {
			return false;
		}
		
		String _primaryKey = null;
		
		try {
			_primaryKey = (String)paramClass.getDeclaredField("PRIMARY_KEY").get(String.class);
		} 
		catch (IllegalArgumentException _e) {
			Log.e("kereta", "unable to get primary key from class");
			_e.printStackTrace();
		} catch (IllegalAccessException _e) {
			Log.e("kereta", "unable to get primary key from class");
			_e.printStackTrace();
		} catch (NoSuchFieldException _e) {
			Log.e("kereta", "unable to get primary key from class");
			_e.printStackTrace();
		}
		
		if( _primaryKey == null ) {
			return false;
		}
		
		String _primaryKeyValue = null;
		ContentValues _values = new ContentValues();
		
		Iterator<String> _keys = paramValues.keys();
        while( _keys.hasNext() ) {
            String _k = _keys.next();
            boolean _fieldIsExist = isFieldExist(_tableName, _k);
            
            if( _fieldIsExist ) {
            	try {
            		String _v = paramValues.isNull(_k) ? null : paramValues.getString(_k);
            		_values.put(_k, _v);
            		
            		// The key is matched ignoring case, so a JSON key that differs only in case
            		// from PRIMARY_KEY still supplies the where value; if that key is absent or
            		// filtered out, the value stays null.
            		if( _k.equalsIgnoreCase(_primaryKey) ) {
            			_primaryKeyValue = _v;
            		}
				} catch (JSONException _je) {
					_je.printStackTrace();
				}
            }
        }
        
        Log.d("test", "update master primary key = " + _primaryKey);
        Log.d("test", "update master primary key value = " + _primaryKeyValue);
        
        // The column name is concatenated into the SQL while its value is bound, so PRIMARY_KEY
        // must be a plain column name.
        StringBuffer _where = new StringBuffer(_primaryKey);
        _where.append(" = ?");
        
		iDB.update(_tableName, _values, _where.toString(), new String[] { _primaryKeyValue });
		
		return true;
	}
	
	/**
	 * Decides whether a JSON key is a column of the table by searching that table's list in
	 * tables, ignoring case. With no structure loaded every key passes; a table that is missing
	 * from the structure, or mapped to something other than an array, rejects every key.
	 */
	private boolean isFieldExist(String paramTableName, String paramFieldName) {
		if( this.tables == null ) {
			return true;
		}
		
		if( this.tables.isNull(paramTableName) ) {
			return false;
		}
		
		JSONArray _tableFields = null;
		
		try {
			_tableFields = this.tables.getJSONArray(paramTableName);
		} catch (JSONException _je) {
			Log.e("kereta", "failed get fields from table structure of table : " + paramTableName);
			_je.printStackTrace();
		}
		
		if( _tableFields == null ) {
			return false;
		}
		
		int _tableFieldsLength = _tableFields.length();
		String _fieldName = null;
		
		// Linear scan on each call, so filtering one row costs about keys times columns
		// comparisons; an unreadable entry is logged and skipped, never counted as a match.
		for( int _i = 0; _i < _tableFieldsLength; _i++ ) {
			try {
				_fieldName = _tableFields.getString(_i);
				
				if( _fieldName.equalsIgnoreCase(paramFieldName) ) {
					return true;
				}
			} catch (JSONException _je) {
				Log.e("kereta", "failed get field name from table structure of table : " + paramTableName);
				_je.printStackTrace();
			}
		}
		
		return false;
	}
	
	/**
	 * Reads db_structure.json from assets fully into memory and returns it as text, or null if the
	 * asset cannot be opened. It also returns null after a read error, because _outputString is
	 * set only once the whole stream has been read.
	 */
	private String loadTablesStructure() {
		String _outputString = null;
		
		InputStream myInput = null;
		
		try {
			myInput = this.context.getAssets().open("db_structure.json");
		} catch (IOException e1) {
			Log.e("kereta", "failed to read the asset file");
			e1.printStackTrace();
			return _outputString;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			byte[] buffer = new byte[1024];
			int length = 0;
			
			while ((length = myInput.read(buffer)) > 0) {
				baos.write(buffer, 0, length);
			}
			
			// ByteArrayOutputStream.toString decodes with the platform default charset, which is
			// UTF-8 on Android.
			_outputString = baos.toString();
		} catch(IOException e) {
			Log.e("kereta", "failed to write load to output stream");
			e.printStackTrace();
		} finally {
			if( myInput != null ) {
				try {
					myInput.close();
				} catch (IOException e) {}
			}

			try {
				baos.close();
			} catch (IOException e) {}
		}
		
		return _outputString;
	}
	
}
