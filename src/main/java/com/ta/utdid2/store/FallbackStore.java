/*
 * Keeps one preferences set in two copies, the app's private SharedPreferences and a
 * FilePreferences file in a folder under external storage, and keeps them in step. The constructor
 * compares a timestamp stored in each copy and overwrites the older copy with the newer one before
 * any reads. putString and remove stage changes in both editors, and only commit() writes them,
 * stamping "t" unless the secondary timestamp is in use. getString reads the local copy first and
 * falls back to the external one. Both read and write paths run checkAndSync, which may trigger a
 * commit.
 */
package com.ta.utdid2.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.common.util.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 提供一种双层的数据存储，优先本地SharedPreferences数据文件，如果不存在则到
 * 外部文件查找。
 * 此存储器对外隐藏了是采用了外部文件来实现对本地数据文件的fallback机制。
 */
public class FallbackStore {
	
	private String prefsName    = "";
	private String externalPath = "";
	private boolean useFallback = false;
	
	private SharedPreferences localPrefs 			/* 本地的数据文件 */		    = null;
	private FilePreferences externalPrefs			/* 外部的数据文件 */			= null;
	
	private SharedPreferences.Editor localEditor 	 		= null; 
	private FilePreferences.Editor externalEditor   		= null;
	
	private Context mContext								= null;	
	private FileStore externalStore 						= null;
	
	/**
	 * Both flags are set once from the storage state at construction; a read-only mount gives
	 * mounted true and writable false.
	 */
	private boolean externalMounted						    =  false;
	private boolean externalWritable 						= false;
	
	/**
	 * When true, "t2" decides which copy wins at construction and commit() does not write "t".
	 */
	private boolean useSecondaryTimestamp 					= false;
	
	/**
	 * 打开或创建指定的FallbackStore的实例，提供以下规则来保证数据一致性。
	 * 
	 * 1. 当本地的数据文件存在时，优先通过SharedPreferences的方式对本地
	 * 数据文件进行读写操作。
	 * 
	 * 2. 当本地的数据文件不存在时，通过FilePreferences的方式对位于外部存储上的数据文件进
	 * 行操作，并在本地自动创建数据文件。
	 * 
	 * 3. 当存在冲突时，以最近一次修改时间为准merge两个文件。
	 * 
	 * @param context
	 *            Context对象实例
	 * @param externalStorePath
	 *            外部存储的路径
	 * @param prefsName
	 *            存储的文件名
	 */
	public FallbackStore(Context context, 
						 String externalStorePath, 
						 String prefsName,
						 boolean isExternalStoreLogEnabled, 
						 boolean useSecondaryTimestamp) {
		
		useFallback = isExternalStoreLogEnabled;
		this.useSecondaryTimestamp = useSecondaryTimestamp;
		
		this.prefsName = prefsName;
		this.externalPath = externalStorePath;
		mContext = context;
		
		// Both stay 0 when their copy cannot be opened, which makes an absent copy look like an
		// unstamped one below.
		long localTime = 0;
		long externalTime = 0;
		//localPrefs
		if(context != null) {
			localPrefs = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			localTime = localPrefs.getLong("t", 0);
		}
		
		//检测SD卡状态
		String state = null;
		try {
			state = Environment.getExternalStorageState();
		}catch (Exception e) {e.printStackTrace();}
		if (StringUtils.isEmpty(state)) {
			externalWritable = false;
			externalMounted = false;
		} 
		else if (state.equals(Environment.MEDIA_MOUNTED)) {
			externalWritable = true;
			externalMounted = true;
		} 
		else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			externalMounted = true;
			externalWritable = false;
		}
		else {
			externalWritable = false;
			externalMounted = false;
		}
		
		// The external copy is only opened with a context, because the sync branches below read
		// localPrefs unguarded.
		if ((externalMounted || externalWritable) && (context != null)
				&& !StringUtils.isEmpty(externalStorePath)) {
			
			externalStore = openExternalStore(externalStorePath);
			if (externalStore != null) {
				try {
					externalPrefs = externalStore.getPreferences(prefsName, 0);
					externalTime = externalPrefs.getLong("t", 0);
					
					if(!useSecondaryTimestamp) {
						// With local t=200 and external t=100, local overwrites the external file;
						// on equal values local also wins, so after this block both copies hold
						// the same keys.
						if (localTime > externalTime) {
							copyToFile(localPrefs, externalPrefs);
							// The copy is reloaded so this field reflects what was just written.
							externalPrefs = externalStore.getPreferences(prefsName, 0);
						} 
						else if (localTime < externalTime) {
							copyToPreferences(externalPrefs,localPrefs);
							localPrefs = mContext.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
						} 
						else if(localTime == externalTime) {
							copyToFile(localPrefs, externalPrefs);
							externalPrefs = externalStore.getPreferences(prefsName, 0);
						}
					} // not use secondary timestamp
					else {
						// 使用第二时间戳时，后续的判断也基于"t2"的值
						localTime = localPrefs.getLong("t2", 0);
						externalTime = externalPrefs.getLong("t2", 0);
						// The branches run in order, so a zero on one side only reaches the third
						// or fourth branch. For example, local t2=0 and external t2=50 skips the
						// first two and copies external into local.
						if (localTime < externalTime && localTime > 0) {
							copyToFile(localPrefs, externalPrefs);
							externalPrefs = externalStore.getPreferences(prefsName, 0);
						} 

						else if (localTime > externalTime && externalTime > 0) {
							copyToPreferences(externalPrefs,localPrefs);
							localPrefs = mContext.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
						}
						
						else if(localTime == 0 && externalTime > 0) {
							copyToPreferences(externalPrefs,localPrefs);
							localPrefs = mContext.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
						}
						
						else if(externalTime == 0 && localTime > 0) {
							copyToFile(localPrefs, externalPrefs);
							externalPrefs = externalStore.getPreferences(prefsName, 0);
						}
						
						else if(localTime == externalTime) {
							copyToFile(localPrefs, externalPrefs);
							externalPrefs = externalStore.getPreferences(prefsName, 0);
						}
					}
					
				} catch (Exception e) {
				}
			}//if (externalStore != null)
		}//if ((externalMounted || externalWritable) && (context != null)
		
		// Still in secondary mode, the 0-versus-50 case above is not stamped here, because only
		// the both-zero case writes a fresh "t2". Without a secondary timestamp, any mismatch
		// stamps both copies with the same "t2".
		if(localTime != externalTime || (localTime == 0 && externalTime == 0)) {
			//此处在于防止创建一个没有时间戳的数据文件，这样在另外的一个文件中
			//使用上述校验机制是，应该合并的地方应该进行合并
			long now = System.currentTimeMillis();
			if(useSecondaryTimestamp == false || (useSecondaryTimestamp && localTime == 0 && externalTime == 0)) {
				if(localPrefs != null) {
					SharedPreferences.Editor editor = localPrefs.edit();
					editor.putLong("t2", now);
					editor.commit();
				}
				try {
					if(externalPrefs != null) {
						FilePreferences.Editor editor = externalPrefs.edit();
						editor.putLong("t2", now);
						editor.commit();
					}
				} catch (Exception e) {}
			}
		}
	}
	
	/**
	 * 打开外部文件存储路径下的存储空间
	 */
	private FileStore openExternalStore(final String dir) {
		
		// openExternalStore also replaces the externalStore field as a side effect, which commit()
		// relies on later.
		File folder = ensureDir(dir);
		if (folder != null) {
			externalStore = new FileStore(folder.getAbsolutePath());
			return externalStore;
		}
		return null;
	}
	
	/**
	 * 检查外部数据文件，检查未通过时重新提交数据。
	 */
	private boolean checkAndSync() {
		
		boolean changed = false;
		if(externalPrefs != null) {
			// When checkFile returns false, pending edits are committed again. The result is
			// returned unchanged.
			changed = externalPrefs.checkFile();
			if(!changed) {
				commit();
			}
		}
		return changed;
	}
	
	/**
	 * 提交改变的数据内容至存储系统中
	 */
	public boolean commit() {

		boolean result = true;
		long ts = System.currentTimeMillis();
		
		if (localEditor != null) {
			// "t" is only written when there is a local editor, that is, after at least one
			// putString or remove.
			if(!useSecondaryTimestamp && localPrefs != null) {
				localEditor.putLong("t", ts);
			}
			if (!localEditor.commit()) {
				result = false;
			}
		}
		
		if(localPrefs != null && mContext!= null) {
			// The local preferences are fetched again so later reads go through a fresh handle
			// after the commit.
			localPrefs = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		
		//检测SD卡状态
		String state = null;
		try {
			state = Environment.getExternalStorageState();
		}catch (Exception e) {e.printStackTrace();}
		if (StringUtils.isEmpty(state)) {
			;
		}
		else if (state.equals(Environment.MEDIA_MOUNTED)) {
			// Storage that was missing at construction but is mounted now gets its external copy
			// created here. In normal mode it is seeded from local. In secondary mode local is
			// overwritten from the new file instead.
			if(externalPrefs == null) {
				FileStore store = openExternalStore(externalPath);
				if(store != null) {
					externalPrefs = store.getPreferences(prefsName, 0);
					if(!useSecondaryTimestamp) {
						copyToFile(localPrefs,externalPrefs);
					}
					else {
						copyToPreferences(externalPrefs,localPrefs);
					}
					externalEditor = externalPrefs.edit();
				}	
			}
			else if(externalEditor != null){
				// External edits are committed only while storage reports mounted; on a read-only
				// mount they stay pending.
				if(!externalEditor.commit()) {
					result = false;
				}
			}
		}
		
		//进行第二次的数据同步操作
		if (!StringUtils.isEmpty(state) && (state.equals(Environment.MEDIA_MOUNTED)
				|| (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && externalPrefs != null))) {
			try {
				if (externalStore != null) {
					externalPrefs = externalStore.getPreferences(prefsName, 0);
				}
			}
			catch (Exception e) {}
		}
		return result;
	}

	/**
	 * 从存储系统中读取指定关键字所对应的字符串内容
	 */
	public String getString(String key){

		// Calls commit() whenever checkFile fails, so a read can flush staged edits.
		checkAndSync();
		if (localPrefs != null) {
			String value = localPrefs.getString(key, "");
			// An empty local value counts as missing, so an empty string stored locally falls
			// through to the external copy.
			if (!StringUtils.isEmpty(value)) {
				return value;
			}
		}
		if (externalPrefs != null) {
			return externalPrefs.getString(key, "");
		}
		
		return "";
	}
	
	/**
	 * 将字符串内容保存到存储系统中
	 */
	public void putString(String key, String value){

		// "t" is reserved for the commit timestamp, and only that key is refused here. Empty keys
		// are ignored without error.
		if (StringUtils.isEmpty(key) || (key.equals("t"))) {
			return;
		}
		
		// The editors must exist before staging. Nothing reaches disk until commit().
		prepareEditors();
	
		if (localEditor != null) {
			localEditor.putString(key, value);
		}
		if (externalEditor != null) {
			externalEditor.putString(key, value);
		}
	}

	/**
	 * 将指定关键字所对应的字符串内容从存储系统中删除
	 */
	public void remove(String key){

		if (StringUtils.isEmpty(key) || (key.equals("t"))) {
			return;
		}
		prepareEditors();

		if (localEditor != null) {
			localEditor.remove(key);
		}
		if (externalEditor != null) {
			externalEditor.remove(key);
		}
	}
	
	
	
	private File ensureDir(final String dirName) {
		File mkdirFile = null;
		// The folder is created under the root of external storage. The File is returned whether
		// or not mkdirs succeeds; the result is null only if no storage directory is reported.
		File sdCardDir = Environment.getExternalStorageDirectory();
		if (sdCardDir != null) {
			mkdirFile = new File(String.format("%s%s%s", sdCardDir.getAbsolutePath(), File.separator, dirName));
			if (!mkdirFile.exists()) {
				mkdirFile.mkdirs();
			}
		}
		return mkdirFile;
	}
	
	private void prepareEditors() {
		
		if (localEditor == null && localPrefs != null) {
			localEditor = localPrefs.edit();
		}

		// No external editor is made if storage was not writable at construction, even if it
		// becomes writable later.
		if (externalWritable && externalEditor == null && externalPrefs != null) {
			externalEditor = externalPrefs.edit();
		}

		checkAndSync();
	}
	
	private void copyToFile(SharedPreferences src, FilePreferences dst) {
		
		if ((src == null) || (dst == null)) {
			return;
		}
		
		FilePreferences.Editor editor = dst.edit();
		if (editor == null) {
			return;
		}

		// Clearing first means keys that exist only in the destination are dropped. The timestamps
		// are copied too, so both copies end with equal "t".
		editor.clear();
		
		Map<String, ?> values = src.getAll();
		Set<String> keys  = values.keySet();
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			Object value = values.get(key);
			// Only String, Integer, Long, Float and Boolean values are carried over; values of any
			// other type are left out.
			if (value instanceof String) {
				editor.putString(key, (String) value);
			} else if (value instanceof Integer) {
				editor.putInt(key, ((Integer) value).intValue());
			} else if (value instanceof Long) {
				editor.putLong(key, ((Long) value).longValue());
			} else if (value instanceof Float) {
				editor.putFloat(key, ((Float) value).floatValue());
			} else if (value instanceof Boolean) {
				editor.putBoolean(key, ((Boolean) value).booleanValue());
			}
		}
		editor.commit();
	}
	
	private void copyToPreferences(FilePreferences src, SharedPreferences dst) {
		
		if ((src == null) || (dst == null)) {
			return;
		}
		SharedPreferences.Editor editor = dst.edit();
		if (editor == null) {
			return;
		}

		// This mirrors copyToFile in the other direction: the SharedPreferences destination is
		// wiped, then refilled with the same five value types.
		editor.clear();
		
		Map<String, ?> values = src.getAll();
		Set<String> keys  = values.keySet();
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			Object value = values.get(key);
			if (value instanceof String) {
				editor.putString(key, (String) value);
			} else if (value instanceof Integer) {
				editor.putInt(key, ((Integer) value).intValue());
			} else if (value instanceof Long) {
				editor.putLong(key, ((Long) value).longValue());
			} else if (value instanceof Float) {
				editor.putFloat(key, ((Float) value).floatValue());
			} else if (value instanceof Boolean) {
				editor.putBoolean(key, ((Boolean) value).booleanValue());
			}
		}
		editor.commit();
	}
}
