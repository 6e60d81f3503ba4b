/*
 * Runs calendar updates on the IntentService worker thread. It fetches an update manifest from the
 * directory URL in the intent and compares it with the installed manifest. It then downloads a
 * newer text database and any audio day files that are newer or missing. Each download goes
 * through download_file, which fills a shared result Bundle and sends a begin status; the caller
 * then sends a copy carrying the end status through the ResultReceiver from the intent. After each
 * successful download the installed manifest is edited to record the new version, and
 * copy_manifest_from_asset_to_data_dir must make sure that manifest exists before anything is
 * parsed.
 */
package lanrolix.titc.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import lanrolix.titc.activity.MainActivity;
import lanrolix.titc.activity.SplashActivity;
import lanrolix.titc.common.CalendarDbHelper;
import lanrolix.titc.common.Constants;
import lanrolix.titc.common.UpdateMethod;
import lanrolix.titc.common.UpdateStatus;
import lanrolix.titc.common.XmlHelper;

public class CalendarUpdateService extends IntentService {
	
	/**
	 * Result code used on every receiver.send; the actual stage travels in the Bundle under
	 * UpdateStatus.NAME.
	 */
	public static final int UPDATE_STATUS = 8344;
	
	public CalendarUpdateService() {
		super("CalendarUpdateService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// Every status below goes through this receiver, so the starting intent must carry it
		// under "receiver".
		ResultReceiver receiver = intent.getParcelableExtra("receiver");	
		Bundle resultData = new Bundle();
		
		String update_method_str = intent.getStringExtra(UpdateMethod.NAME);
		UpdateMethod update_method = UpdateMethod.get(update_method_str);
		
		String url_to_dir =  intent.getStringExtra("url");
		Log.d("TCalendar", String.format("Got command from update: %s, %s", update_method_str, url_to_dir));
		// Normalises the directory URL so the manifest name can be appended; e.g. a base ending in
		// "updates" becomes "updates/" followed by the manifest file name.
		if ( ! url_to_dir.endsWith("/"))
		{
			url_to_dir += "/";
		}
		String urlToDownload = url_to_dir + Constants.DOWNLOADED_CALENDAR_MANIFEST_FNAME;
		// The remote manifest is always saved to and parsed from this fixed path under
		// SplashActivity.getPath().
		String downloaded_manifest_fname = SplashActivity.getPath() + '/' + Constants.DOWNLOADED_CALENDAR_MANIFEST_FNAME;

		// resultData goes on changing here, so each status is sent as a copy of it
		resultData.putString(UpdateMethod.NAME, update_method_str);
		boolean download_ret = true;
		// Manifest-only mode fetches the manifest, makes sure an installed copy exists and
		// reports, without parsing or downloading anything else.
		if (update_method == UpdateMethod.MANIFEST_ONLY) {
			download_file(urlToDownload, 
					downloaded_manifest_fname, 
					null, null, 
					UpdateStatus.DL_CALENDAR_MANIFEST_FILE_BEGIN, 
					UpdateStatus.DL_CALENDAR_MANIFEST_FILE_END, 
					receiver, 
					resultData);
			copy_manifest_from_asset_to_data_dir();
			receiver.send(UPDATE_STATUS, new Bundle(resultData));
		} 
		else if (update_method == UpdateMethod.ALL_IN_ONE ||
				  update_method == UpdateMethod.CUSTOMIZED) 
		{
			// Downloads the manifest file and then updates the Database and the audio files
			// if necessary.
			String manifest_fname_received = intent.getStringExtra(Constants.UPDATE_MANIFEST_KEY);
			// A missing or empty manifest key means the caller has not fetched the manifest yet;
			// otherwise the copy already at the fixed path is reused.
			if (manifest_fname_received == null || manifest_fname_received.equals("")) {
				Log.d("TCalendar", "no manifest file downloaded, download again");
				download_ret = download_file(urlToDownload, 
						downloaded_manifest_fname, 
						null, null, 
						UpdateStatus.DL_CALENDAR_MANIFEST_FILE_BEGIN, 
						UpdateStatus.DL_CALENDAR_MANIFEST_FILE_END, 
						receiver, resultData);
				copy_manifest_from_asset_to_data_dir();
				receiver.send(UPDATE_STATUS, new Bundle(resultData));
			}
			// Only the download above can clear this flag here; a missing remote manifest still
			// counts as success because download_file substitutes the installed one.
			if (download_ret == false) {
				Log.e("TCalendar", String.format("Fail to download [%s], exit", urlToDownload));
				return;
			}
			
			// Makes sure the installed manifest file exists, copying the asset
			// manifest file out so it can be used with XmlHelper.
			if ( ! copy_manifest_from_asset_to_data_dir()) {
				return ;
			}
			String current_manifest_fname = Constants.CALENDAR_MANIFEST_FULL_NAME;
			// An empty or absent end day means every missing audio day is fetched and the overall
			// audio version may be raised; see parse_update_manifest_file.
			String end_date_inclusive = intent.getStringExtra(Constants.UPDATE_END_DAY_KEY);
			DownloadFileList down_info = parse_update_manifest_file(current_manifest_fname, downloaded_manifest_fname, end_date_inclusive);
			
			// A null URL means the remote text version is not higher than the installed one, so
			// the database step is skipped and download_ret stays true.
			if (down_info.m_sqlite_database_url != null) {
				String local_sqlite_fname = 
						CalendarDbHelper.UPDATE_DB_FULL_NAME;
				download_ret = download_file(down_info.m_sqlite_database_url, 
						local_sqlite_fname, 
						null, down_info.m_sqlite_database_ver, 
						UpdateStatus.DL_SQLITE_DATABASE_BEGIN, 
						UpdateStatus.DL_SQLITE_DATABASE_END, 
						receiver, resultData);
				receiver.send(UPDATE_STATUS, new Bundle(resultData));
				// The manifest's text version is raised only after the database file was fully
				// written, so a failed download leaves the old version recorded and the next
				// comparison still finds it newer.
				if (download_ret == true) {
					if (update_calendar_text_data(down_info.m_sqlite_database_ver) == false) {
						Log.e("TCalendar", String.format("Fail to update calendar text database version to [%s].", down_info.m_sqlite_database_ver));
					}
				}
			}

			// download_ret is false here only when the database download failed, which skips all
			// audio and logs in the else branch.
			if (download_ret == true) {
				long downloaded_audio_size = 0;
				int num = down_info.m_audio.size();
				for (int i=0; i<num; ++i) {					
					String date_str = down_info.m_audio.get(i).m_date_str;
					// Each day's audio is saved as luck_<date>.ogg in the data directory, with the
					// date taken from the remote manifest.
					String audio_fname = String.format("%s/luck_%s.ogg", SplashActivity.getPath(), date_str);
					// Canonical paths make a date containing separators, such as "a/b", resolve to
					// a file whose parent is not the data directory, so that entry is skipped.
					if ( ! is_directly_in_dir(new File(String.format("%s/", SplashActivity.getPath())), new File(audio_fname))) {
						Log.e("TCalendar", String.format("Skip audio data [%s]: invalid date attribute.", date_str));
						continue;
					}
					String ver = down_info.m_audio.get(i).m_ver; 
					
					// Progress is the share of bytes finished before this file; e.g. with a total
					// of 4000 bytes and 1000 already done, the second file is announced at "25.0".
					double size_percentage = 100.0 * downloaded_audio_size / down_info.m_audio_data_total_size;					
					resultData.putString("audio_progress", String.format("%.1f", size_percentage));					
					
					download_ret = download_file(
							down_info.m_audio.get(i).m_url, 
							audio_fname, date_str, ver, 
							UpdateStatus.DL_AUDIO_ONE_FILE_BEGIN, 
							UpdateStatus.DL_AUDIO_ONE_FILE_END, 
							receiver, 
							resultData);
					receiver.send(UPDATE_STATUS, new Bundle(resultData));
					
					// A failed day stops the whole run: the overall version, total size and end
					// date are not updated and no DL_ALL_END is sent, while days already recorded
					// stay recorded.
					if (download_ret == false) {
						Log.e("TCalendar", String.format("Fail to download [%s], exit", down_info.m_audio.get(i).m_url));
						return;
					}
					// Records this day's version and size right after its file lands, so a later
					// run compares against it and does not fetch it again.
					if (update_calendar_audio_data_version(date_str, ver, down_info.m_audio.get(i).m_size) == false) {
						Log.e("TCalendar", String.format("Fail to update [%s]'s audio version to [%s].", date_str, ver));	
					}
					downloaded_audio_size += down_info.m_audio.get(i).m_size;
				}
				// Runs once after the loop, even when the list is empty, to refresh the total size
				// and possibly the overall version and end date.
				if (update_calendar_audio_data_overall_version_and_total_size(down_info) == false) {
					Log.e("TCalendar", String.format("Fail to update audio data overall version to [%s].", down_info.m_audio_data_overall_version));
				}
				
				// Reaching here means every planned download succeeded, so the final status
				// reports success.
				resultData.putBoolean("download_result", true);
				
				resultData.putString(
						UpdateStatus.NAME, 
						UpdateStatus.DL_ALL_END.toString());
				
				receiver.send(UPDATE_STATUS, new Bundle(resultData));
			} else {
				Log.e("TCalendar", String.format("Fail to download [%s], exit", down_info.m_sqlite_database_url));
			}
		} else {
			Log.e("TCalendar", String.format("Unknown update method: [%s]", update_method_str));
		}	
	}
	
	/**
	 * Orders audio entries by date string ascending; for equal-width year-month-day strings,
	 * lexical order is date order.
	 */
	class AudioInfoCompare implements Comparator<AudioInfo>  {
		
		@Override
		public int compare(AudioInfo one, AudioInfo two) {
            return one.m_date_str.compareTo(two.m_date_str);
		}
	}

	/**
	 * Download plan built by parse_update_manifest_file and used by onHandleIntent and the
	 * manifest update helpers.
	 */
	class DownloadFileList {
		/**
		 * Stays null unless the remote text version is higher than the installed one.
		 */
		String m_sqlite_database_url;
		String m_sqlite_database_ver;
		List<AudioInfo> m_audio;
		String m_audio_data_overall_version;
		/**
		 * Sum of m_size over m_audio, used as the denominator of the progress percentage.
		 */
		long m_audio_data_total_size;
		/**
		 * True when no end day was requested or it equals the remote audio end_date; only then is
		 * the overall audio version written back.
		 */
		boolean full_update;
		
		DownloadFileList () {
			m_audio = new ArrayList<AudioInfo>();
			m_audio_data_total_size = 0;
			full_update = false;
		}
	}

	/**
	 * Returns true when the installed manifest already exists or was copied from the bundled asset
	 * via MainActivity.s_shared_context; an existing file is never overwritten, so repeated calls
	 * in one run are harmless.
	 */
	public static boolean copy_manifest_from_asset_to_data_dir() {
		String current_manifest_fname = Constants.CALENDAR_MANIFEST_FULL_NAME;
		if ((new File(current_manifest_fname)).exists() == false) {
			Log.i("TCalendar", String.format("current manifest file [%s] not exist, copy from asset.", current_manifest_fname));
			boolean ret = CalendarDbHelper.copy_asset_file(
					MainActivity.s_shared_context, 
					Constants.INIT_CALENDAR_MANIFEST_FNAME, 
					current_manifest_fname);
			if (ret == false) {
				Log.e("TCalendar", String.format("Fail to copy asset manifest [%s] to [%s].", Constants.INIT_CALENDAR_MANIFEST_FNAME, current_manifest_fname));
				return false;
			}
		}
		return true; 
	}
	
	/**
	 * Accepts f only when its canonical parent is exactly dir, so segments like ".." or nested
	 * names cannot place a file elsewhere; an IOException from canonicalisation counts as outside.
	 */
	private static boolean is_directly_in_dir(File dir, File f) {
		try {
			File parent = f.getCanonicalFile().getParentFile();
			return parent != null && parent.equals(dir.getCanonicalFile());
		} catch (IOException ex) {
			return false;
		}
	}
	
	/**
	 * Adds the int sizes into a long, so the total is not limited by int range.
	 */
	private static long get_audio_total_size_in_bytes(DownloadFileList down_info) {
		long total_size = 0;
		int num = down_info.m_audio.size();
		for (int i = 0; i < num; ++i) {
			total_size += down_info.m_audio.get(i).m_size;
		}
		return total_size;
	}
	
	
	
	/**
	 * down_info is created before anything that can throw, so callers get a non-null plan even
	 * when parsing fails part way; the exception is only logged.
	 */
	private DownloadFileList parse_update_manifest_file(String current_manifest_fname, String manifest_fname, String YYYY_MM_dd_end) {
		DownloadFileList down_info = null;
		try {
			down_info = new DownloadFileList();
				
			XmlHelper curr_xml = new XmlHelper(current_manifest_fname);
			XmlHelper new_xml = new XmlHelper(manifest_fname);
			
			// Text versions are parsed as base-10 integers; if either is missing or not a number,
			// has_newer_text returns false and no database download is planned.
			if (has_newer_text(curr_xml, new_xml)) {
				Node text_node = new_xml.GetNode("//text[1]");
				if (text_node != null) {
					down_info.m_sqlite_database_url = XmlHelper.getXmlAttr(text_node, "url");
					down_info.m_sqlite_database_ver = XmlHelper.getXmlAttr(text_node, "ver");
				}
			}			
			
			boolean has_end_date = false;
			if ((YYYY_MM_dd_end != null) && (YYYY_MM_dd_end.equals("") == false)) { 
				has_end_date = true;
			}
			Log.d("TCalendar", String.format("Update audio data to [%s]", YYYY_MM_dd_end));
			String audio_end_date = new_xml.GetString("/calendar/audio/@end_date");
			// For example, with no end day given, or an end day equal to the remote audio
			// end_date, the update counts as full.
			if (has_end_date == false || YYYY_MM_dd_end.equals(audio_end_date)) {
				down_info.full_update = true;
			}
			
			Node audio_node = new_xml.GetNode("/calendar/audio[1]");
			if (audio_node != null) {
				down_info.m_audio_data_overall_version = XmlHelper.getXmlAttr(audio_node, "ver");
			}
			
			// Day-level comparison happens only when the overall audio version went up; otherwise
			// m_audio stays empty.
			if (has_newer_audio(curr_xml, new_xml)) {
				Map<String, AudioInfo> curr_audio = GetAudioList(curr_xml);
				Map<String, AudioInfo> new_audio = GetAudioList(new_xml);
				
				Iterator<Map.Entry<String, AudioInfo>> it = new_audio.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, AudioInfo> entry = it.next();
					String key = entry.getKey();
					AudioInfo val = entry.getValue();
					// Days present in both manifests are fetched only when the remote version is
					// strictly higher; equal versions are skipped.
					if (curr_audio.containsKey(key)) {
						AudioInfo curr_info = curr_audio.get(key);
						if (val.getVer() > curr_info.getVer()) {
							down_info.m_audio.add(val);
							Log.d("TCalendar", 
									String.format("Add audio data [%s] to download list because newer ver %s > old ver %s", 
											key, val.m_ver, curr_info.m_ver));
						} else {
							Log.d("TCalendar", 
									String.format("Skip download audio data [%s] because newer ver %s <= old ver %s", 									
											key, val.m_ver, curr_info.m_ver));
						}
					} else {
						boolean add_this_day = false;
						// Days missing locally are added when no end day is set or their date does
						// not sort after it as a string.
						if (has_end_date == false || key.compareTo(YYYY_MM_dd_end) <= 0) {
							add_this_day = true;
						}
						if (add_this_day) {
							down_info.m_audio.add(val);
							if (has_end_date == false) {
								Log.d("TCalendar", 
										String.format("Add audio data [%s] to download list because currently absent.", key));
							} else {
								Log.d("TCalendar", 
										String.format("Add audio data [%s] to download list because within update's end-date %s.", key, YYYY_MM_dd_end));
							}
						}
					}
				}
				
				Log.d("TCalendar", 
						String.format("Current audio data: [%d] days, new audio data: [%d] days, [%d] days to update.", 
								curr_audio.size(), new_audio.size(), down_info.m_audio.size()));
				
				down_info.m_audio_data_total_size = get_audio_total_size_in_bytes(down_info);
				
				// HashMap iteration has no order, so the list is sorted here; the final manifest
				// update relies on the last entry being the latest day.
				Collections.sort(down_info.m_audio, new AudioInfoCompare());
			}
		}
		catch (Exception e)
		{
			Log.e("TCalendar", (e.toString() + Constants.getExceptionCallStack(e))); 
		}
		return down_info;
	}

	
	/**
	 * Maps each day element under /calendar/audio by its date attribute. A repeated date keeps the
	 * later element. No day nodes gives an empty map.
	 */
	private static Map<String, AudioInfo> GetAudioList (XmlHelper xml) {
		Map<String, AudioInfo> audio_info_map = new HashMap<String, AudioInfo>(365);
		NodeList audio_node_list = xml.GetNodeList("/calendar/audio/day");
		int num = 0;
		if (audio_node_list != null) {
			num = audio_node_list.getLength();
		}
		for (int i=0; i<num; ++i) {
			Node day_node = audio_node_list.item(i);
			AudioInfo info = new AudioInfo();
			
			info.m_url = XmlHelper.getXmlAttr(day_node, "url");
			info.m_date_str = XmlHelper.getXmlAttr(day_node, "date");
			info.m_ver = XmlHelper.getXmlAttr(day_node, "ver");
            String size_str = XmlHelper.getXmlAttr(day_node, "size");
			try {
				if (size_str != null && size_str.equals("") == false) {
					// An absent or empty size leaves m_size as AudioInfo initialises it and the
					// day is still added; a non-numeric size throws before the put, so that day is
					// left out.
					info.m_size = Integer.parseInt(size_str, 10);
				}
				audio_info_map.put(info.m_date_str, info);
			} catch (Exception ex) {
				Log.e("TCalendar", ex.toString() + Constants.getExceptionCallStack(ex));
			}
		}
		return audio_info_map;
	}
	
	/**
	 * Returns true only when both versions parse and the new one is strictly greater; e.g.
	 * installed 3 and remote 4 gives true, while 4 and 4 gives false.
	 */
	private static boolean has_newer_text(XmlHelper curr_xml, XmlHelper new_xml) {
		String curr_text_ver = curr_xml.GetString("//text/@ver");
		String new_text_ver = new_xml.GetString("//text/@ver");
		
		try {
			int curr_text_ver_int = Integer.parseInt(curr_text_ver, 10);
			int new_text_ver_int = Integer.parseInt(new_text_ver, 10);
			
			if (new_text_ver_int > curr_text_ver_int) {
				return true;
			}
		} catch (Exception ex) {
			Log.e("TCalendar", ex.toString() + Constants.getExceptionCallStack(ex));
		}
		return false;
	}	
	
	/**
	 * Same rule as has_newer_text, applied to the audio version attribute.
	 */
	private static boolean has_newer_audio(XmlHelper curr_xml, XmlHelper new_xml) {
		String curr_audio_ver = curr_xml.GetString("//audio/@ver");
		String new_audio_ver = new_xml.GetString("//audio/@ver");
		
		try 
		{
			int curr_audio_ver_int = Integer.parseInt(curr_audio_ver, 10);
			int new_audio_ver_int = Integer.parseInt(new_audio_ver, 10);
			
			if (new_audio_ver_int > curr_audio_ver_int) {
				return true;
			}
		} catch (Exception ex) {
			Log.e("TCalendar", ex.toString() + Constants.getExceptionCallStack(ex));
		}
		return false;
	}
	
	/**
	 * Rereads the installed manifest, sets the first text element's ver and returns saveToFile's
	 * result; returns false when there is no text element.
	 */
	private static boolean update_calendar_text_data(String update_to_ver) {
		XmlHelper doc = new XmlHelper(Constants.CALENDAR_MANIFEST_FULL_NAME);
		Element text = (Element) doc.GetNode("/calendar/text[1]");
		if (text == null) {
			Log.e("TCalendar", "Fail to find /calendar/text[1] in manifest file");
			return false;
		}
		text.setAttribute("ver", update_to_ver);
		return doc.saveToFile(null);
	}
	
	/**
	 * Updates the first day element matching date_str, or appends a new day with ver, date and
	 * size when none exists. The url attribute is not written. Returns false when there is no
	 * audio element, otherwise saveToFile's result.
	 */
	private static boolean update_calendar_audio_data_version(String date_str, String update_to_ver, int size) {
		XmlHelper doc = new XmlHelper(Constants.CALENDAR_MANIFEST_FULL_NAME);
		Element date = (Element) doc.GetNode(String.format("/calendar/audio/day[@date='%s'][1]", date_str));
		if (date != null) {
			date.setAttribute("ver", update_to_ver);
			date.setAttribute("size", Integer.toString(size, 10));
		} else {
			Element audio_elem = (Element) doc.GetNode("/calendar/audio[1]");
			if (audio_elem == null) {
				Log.e("TCalendar", "Fail to find /calendar/audio[1] in manifest file");
				return false;
			}
			Element new_day = doc.CreateElement("day");
			new_day.setAttribute("ver", update_to_ver);
			new_day.setAttribute("date", date_str);
			new_day.setAttribute("size", Integer.toString(size, 10));
			audio_elem.appendChild(new_day);
		}
		return doc.saveToFile(null);
	}	

	/**
	 * Writes the audio element's aggregate fields into the installed manifest and saves once.
	 */
	private static boolean update_calendar_audio_data_overall_version_and_total_size(DownloadFileList down_info) {
		String audio_overall_version = down_info.m_audio_data_overall_version;
		XmlHelper doc = new XmlHelper(Constants.CALENDAR_MANIFEST_FULL_NAME);
		boolean result = false;
		Element audio = (Element) doc.GetNode("/calendar/audio[1]");
		if (audio != null) {
			if (down_info.full_update) {
				audio.setAttribute("ver", audio_overall_version);
			}			
			// The total is recomputed from every day now listed in the edited document, not just
			// those downloaded in this run.
			audio.setAttribute("total_size", Long.toString(get_total_audio_file_size(doc)));
			String curr_end_date = XmlHelper.getXmlAttr(audio, "end_date");
			int n_days = down_info.m_audio.size();
			if (n_days > 0) {
				// m_audio is sorted ascending, so its last entry is the latest downloaded day;
				// end_date only ever moves forward.
				String last_updated_date = down_info.m_audio.get(n_days-1).m_date_str;
				if (last_updated_date.compareTo(curr_end_date) > 0) {
					audio.setAttribute("end_date", last_updated_date);
				}
			}
			result = doc.saveToFile(null);
		} else { 
			result = false;
			Log.e("TCalendar", "Fail to find /calendar/audio[1]");
		}
		return result;		
	}
	
	private static long get_total_audio_file_size(XmlHelper doc) {
		Map<String, AudioInfo> all_audio = GetAudioList(doc);
		long total_size = 0;
		Iterator<Map.Entry<String, AudioInfo>> it = all_audio.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, AudioInfo> entry = it.next();
			AudioInfo val = entry.getValue();
			total_size += val.m_size;
		}
		return total_size;
	}
	
	/**
	 * Sends the begin status itself but leaves the end status in resultData for the caller to
	 * send. Returns true on a complete download, or on a missing manifest.
	 */
	private static boolean download_file(String url_str, String fname_to_save, 
			String audio_date_str, String update_to_ver,
			UpdateStatus update_status_begin, UpdateStatus update_status_end, 
			ResultReceiver receiver, Bundle resultData) {
		
		int count;
		InputStream input = null;
		OutputStream  output = null;
		boolean ret = false;
		
        try 
        {
        	Log.d("TCalendar", String.format("Download [%s]", url_str));
        	
        	// Set before the begin status so it reads as success; the final value is written after
        	// the transfer.
        	resultData.putBoolean("download_result", true);
  
 			// Only audio downloads set a date; other keys in resultData remain from earlier calls
 			// because the Bundle is shared.
 			if (update_status_end == UpdateStatus.DL_AUDIO_ONE_FILE_END) {
				resultData.putString("audio_date", audio_date_str);
			}
 			resultData.putString(UpdateStatus.NAME, update_status_begin.toString());
 			receiver.send(UPDATE_STATUS, new Bundle(resultData));
        	
            URL url = new URL(url_str);
            URLConnection connection = url.openConnection();
            connection.connect();
           
            // Download/copy the file
            input = new BufferedInputStream(connection.getInputStream());
            // written aside first, so a download cut short leaves the older file in place
            output = new FileOutputStream(fname_to_save + ".tmp");
            
            byte data[] = new byte[1024];
           	while ((count = input.read(data)) != -1) {
            	output.write(data, 0, count);
            }
           	ret = true;
        } catch (FileNotFoundException file_not_found) {
        	Log.i("TCalendar", String.format("Update file [%s] not found. No updates available", url_str));
        	if (update_status_begin == UpdateStatus.DL_CALENDAR_MANIFEST_FILE_BEGIN) {
            	// If the manifest file is NOT FOUND, it means there is
            	// no update available.
        		ret = true;
        		copy_current_manifest_file_as_downloaded(fname_to_save);
        	}
        } catch (IOException io_err) {
        	Log.e("TCalendar", io_err.toString() +  Constants.getExceptionCallStack(io_err));
        } finally {
        	try {
        		if (input != null) {
        			input.close();
        		}
        		if (output != null) {
        			output.close();                
        		}
        	} catch (IOException io_err) {
        		
        	}
        }  
        // After a success the temp file replaces the target. The delete then removes any temp file
        // left behind, whether the rename failed or the download did.
        File tmp_f = new File(fname_to_save + ".tmp");
        if (ret)
        	tmp_f.renameTo(new File(fname_to_save));
        tmp_f.delete();
        
        File out_f = new File(fname_to_save);
        if (out_f.exists()) {
        	// Limits read and write permission to the owner.
        	out_f.setReadable(true, true);
        	out_f.setWritable(true,  true);
        }        
        
        resultData.putBoolean("download_result", ret);
        
        resultData.putString(UpdateStatus.NAME, update_status_end.toString());
        // Reports the saved path under the manifest key for every download, including database and
        // audio files.
        resultData.putString(Constants.UPDATE_MANIFEST_KEY, fname_to_save);
        resultData.putString("version", update_to_ver);
        
        return ret;
	}	
	
	/**
	 * Copies the installed manifest over dest_fname; a missing source or a failed copy only
	 * produces a log entry.
	 */
	private static void copy_current_manifest_file_as_downloaded(String dest_fname) {
		File src_f = new File(Constants.CALENDAR_MANIFEST_FULL_NAME);
		if (src_f.exists() == false) {
			Log.e("TCalendar", String.format("File [%s] not exist!", Constants.CALENDAR_MANIFEST_FULL_NAME));
			return;
		}
		File dest_f = new File(dest_fname);
		try {
			CalendarUpdateService.copyFile(src_f, dest_f);
		} catch (Exception ex) {
			Log.e("TCalendar", ex.toString());
		}
	}

    /**
     * Copies sourceFile's whole content into destFile through channels, creating destFile if
     * absent; FileOutputStream truncates existing content first. Exceptions reach the caller after
     * both channels are closed.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
    	
        if (!destFile.exists())
            destFile.createNewFile();
 
        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) 
            	source.close();
            if (destination != null) 
            	destination.close();
        }
    }
}
