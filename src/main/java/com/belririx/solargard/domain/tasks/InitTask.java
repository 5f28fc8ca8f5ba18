/*
 * Prepares the app's data on a background thread during startup and drives a progress bar on the
 * splash screen. It checks the database and loads the bundled data when no product types are
 * stored. It then picks a full or incremental server load and runs GetAllDataTask synchronously.
 * Afterwards it deletes downloaded files whose library entries were removed and prunes redundant
 * product data. Other code can report progress through the static triggerOnProgressUpdate while a
 * run is active.
 */
package com.belririx.solargard.domain.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.SeekBar;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.Database;
import com.belririx.solargard.domain.CountryProxy;
import com.belririx.solargard.domain.DownloadedFileProxy;
import com.belririx.solargard.domain.LocalParser;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.DataContainer;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.activity.SplashActivity;

import java.util.List;

/**
 * Task which initialize database, load json file with data and other what need
 * to fill data in application.
 */
public class InitTask extends AsyncTask<Void, Integer, Void> {
	/**
	 * Step weights on a 0 to 100 scale; the PROGRESS_ constants below are running sums of some of
	 * them.
	 */
	public static final int MAX_PROGRESS = 100;
	public static final int GET_OLD_DATA_TASK = 5;
	public static final int INIT_DB = 5;
	public static final int SETTINGS_BACKUP = 5;
	public static final int PROJECTS_BACKUP = 5;
	public static final int GET_FILMS = 10;
	public static final int GET_PROJECTS = 65;
	public static final int GET_ALL_DATA_TASK = 5;
	public static final int INIT_SOLAR_DB_TASK = 90;

	public static final int PROGRESS_INIT_DB = INIT_DB;
	/**
	 * PROGRESS_GET_FILMS is 5 + 10 = 15, and PROGRESS_GET_PROJECTS is 15 + 65 = 80.
	 */
	public static final int PROGRESS_GET_FILMS = PROGRESS_INIT_DB
			+ GET_FILMS;
	public static final int PROGRESS_GET_PROJECTS = PROGRESS_GET_FILMS + GET_PROJECTS;
	public static final int PROGRESS_SETTINGS_BACKUP = PROGRESS_GET_PROJECTS
			+ SETTINGS_BACKUP;
	public static final int PROGRESS_PROJECTS_BACKUP = PROGRESS_GET_PROJECTS
			+ PROJECTS_BACKUP;

	/**
	 * Set on each run of doInBackground so other code can report progress through
	 * triggerOnProgressUpdate. It keeps a reference to this task until doInBackground finishes.
	 */
	public static OnProgressUpdate onProgressUpdate;

	private Activity parent;
	private SeekBar seekBar;

	public interface OnProgressUpdate {
		public void onUpgrate(int progress);
	}

	/**
	 * @param parent
	 *            Activity
	 */
	public InitTask(Activity parent) {
		super();
		this.parent = parent;
		// The parent's layout must already contain R.id.seekBar, since it is looked up only once,
		// here; setSeekBar can replace it later.
		this.seekBar = (SeekBar) this.parent.findViewById(R.id.seekBar);
	}

	@Override
	protected Void doInBackground(Void... voids) {
		ProductProxy productProxy = ((ProductProxy) Model.INSTANCE
				.getProxy("product.proxy"));
		RegionProxy regionProxy = ((RegionProxy) Model.INSTANCE
				.getProxy("proxy.pdf.resources"));
		CountryProxy countryProxy = ((CountryProxy) Model.INSTANCE
				.getProxy("proxy.country"));

		// The callback closes over this task, so progress reported from other code is published
		// through this run's publishProgress.
		InitTask.onProgressUpdate = new OnProgressUpdate() {

			@Override
			public void onUpgrate(int progress) {
				publishProgress(progress);
			}
		};

		Database.checkDatabase();

		// Progress jumps to 90 and then 95 before any data work. After that only MAX_PROGRESS
		// follows, unless other code reports through triggerOnProgressUpdate.
		publishProgress(INIT_SOLAR_DB_TASK);
		publishProgress(INIT_SOLAR_DB_TASK + GET_ALL_DATA_TASK);
		if(productProxy.isProductTypesEmpty()){
			DataContainer dc = LocalParser.getAllData();
			productProxy.saveOrUpdate(dc);
			regionProxy.saveOrUpdate(dc);
			countryProxy.saveOrUpdate(dc);
			
			Settings.setStartMode(Settings.START_MODE_GENERAL);
		}
		// Overrides the START_MODE_GENERAL set above, and START_MODE_UPDATE selects a full load
		// below.
		if (countryProxy.needToUpdateData() || productProxy.needToUpdateData()) {
			Settings.setStartMode(Settings.START_MODE_UPDATE);
		}
		if (Settings.getStartMode() == Settings.START_MODE_UPDATE) {
			GetAllDataTask.setLoadMode(GetAllDataTask.LOAD_ALL_DATA);
		} else {
			GetAllDataTask.setLoadMode(GetAllDataTask.LOAD_UPDATED_DATA);
		}
		// Runs on this same worker thread, so the server load finishes before file cleanup and
		// pruning begin.
		GetAllDataTask.doInBackground();
		
		List<Long> fileIds = productProxy.getDeletedLibraryFilesIds();
		DownloadedFileProxy dfProxy = ((DownloadedFileProxy) Model.INSTANCE
				.getProxy("proxy.downloaded.file"));
		for (Long fileId : fileIds) {
			dfProxy.delete(fileId);
		}

		productProxy.deleteRedundantData();
		publishProgress(MAX_PROGRESS);
		InitTask.onProgressUpdate = null;
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Runs on the UI thread, which is why the SeekBar and SplashActivity can be updated here.
		int progress = values[0];
		SplashActivity.setCurrentProgress(progress);
		seekBar.setProgress(progress);
	}

	/**
	 * Does nothing while no InitTask run is active.
	 */
	public static void triggerOnProgressUpdate(int progress) {
		if (InitTask.onProgressUpdate != null)
			InitTask.onProgressUpdate.onUpgrate(progress);
	}

	public void setSeekBar(SeekBar seekBar) {
		this.seekBar = seekBar;
	}

}
