/*
 * Serves menu data to callers without blocking them. Each getter creates a MutableLiveData and
 * submits a task to one shared single-thread executor. The task opens its own DbContext2, runs one
 * query and posts the result, while the method returns the still-empty LiveData at once. Because
 * that executor has one thread, tasks run one at a time in submission order. The sub-catalog
 * getters still need a finished parent list, so callers must first observe the catalog result and
 * then pass it in. Guide and night-mode flags come from PrefManager.
 */
package org.lanbeto.atabat.frag.menu.model;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.lanbeto.atabat.DB.DbContext2;
import org.lanbeto.atabat.Object.Catalog;
import org.lanbeto.atabat.Object.ZyaratCatalog;
import org.lanbeto.atabat.utils.PrefManager;

public class MenuModel {
	private Context context;
	/**
	 * A single worker thread keeps database tasks from overlapping and runs them in the order they
	 * were submitted.
	 */
	private ExecutorService service = Executors.newSingleThreadExecutor();

	public MenuModel(Context context) {
		this.context = context;
	}

	public LiveData<List<Catalog>> getCatalogs(int type){
		MutableLiveData<List<Catalog>> liveData = new MutableLiveData<>();
		// The work runs on the worker thread, so the result must be delivered with postValue;
		// observers receive it later on the main thread.
		service.submit(() -> {
			DbContext2 dbContext2 = new DbContext2(context, null, DbContext2.DATABASE_VERSION);
			dbContext2.initialise();
			List<Catalog> catalogList = dbContext2.getCatalogs(type);
			liveData.postValue(catalogList);
		});

		return liveData;
	}

	public LiveData<List<List<Catalog>>> getSubCatalogs(List<Catalog> catalogList){
		MutableLiveData<List<List<Catalog>>> liveData = new MutableLiveData<>();
		service.submit(() -> {
			// Child list i belongs to parent i, and the adapters index the two lists in step on
			// that basis. An empty parent list posts an empty outer list.
			List<List<Catalog>> subCatalogs = new ArrayList<>();
			DbContext2 dbContext2 = new DbContext2(context, null, DbContext2.DATABASE_VERSION);
			dbContext2.initialise();
			for (int i = 0; i < catalogList.size(); i ++){
				Catalog cat = catalogList.get(i);
				List<Catalog> childs = dbContext2.getSubCatalogs(cat.getId());
				subCatalogs.add(childs);
			}
			liveData.postValue(subCatalogs);
		});

		return liveData;
	}

	public LiveData<List<ZyaratCatalog>> getZyaratCatalogs(){
		MutableLiveData<List<ZyaratCatalog>> liveData = new MutableLiveData<>();
		service.submit(() -> {
			DbContext2 dbContext2 = new DbContext2(context, null, DbContext2.DATABASE_VERSION);
			dbContext2.initialise();
			List<ZyaratCatalog> zyaratCatalogList = dbContext2.getZyaratCatalogs();
			liveData.postValue(zyaratCatalogList);
		});

		return liveData;
	}

	/**
	 * Has the same shape as getSubCatalogs. The result is index-aligned with catalogs and holds
	 * one child query per entry.
	 */
	public LiveData<List<List<ZyaratCatalog>>> getSubZyaratCatalogs(List<ZyaratCatalog> catalogs){
		MutableLiveData<List<List<ZyaratCatalog>>> liveData = new MutableLiveData<>();
		service.submit(() -> {
			List<List<ZyaratCatalog>> zyaratSubCatalogs = new ArrayList<>();
			DbContext2 dbContext2 = new DbContext2(context, null, DbContext2.DATABASE_VERSION);
			dbContext2.initialise();
			for (int i = 0; i < catalogs.size(); i++){
				ZyaratCatalog cat = catalogs.get(i);
				List<ZyaratCatalog> childs = dbContext2.getSubZyaratCatalogs(cat.getId());
				zyaratSubCatalogs.add(childs);
			}
			liveData.postValue(zyaratSubCatalogs);
		});

		return liveData;
	}

	public LiveData<Integer> getMenuID(int type){
		MutableLiveData<Integer> liveData = new MutableLiveData<>();
		service.submit(() -> {
			DbContext2 dbContext2 = new DbContext2(context, null, DbContext2.DATABASE_VERSION);
			dbContext2.initialise();
			liveData.postValue(dbContext2.getMenuID(type));
		});

		return liveData;
	}

	public LiveData<Catalog> getMenuRootCatalog(int type){
		MutableLiveData<Catalog> liveData = new MutableLiveData<>();
		service.submit(() -> {
			DbContext2 dbContext2 = new DbContext2(context, null, DbContext2.DATABASE_VERSION);
			dbContext2.initialise();
			liveData.postValue(dbContext2.getMenuRootCatalog(type));
		});

		return liveData;
	}

	public LiveData<int[]> getMinMax(int type){
		MutableLiveData<int[]> liveData = new MutableLiveData<>();
		service.submit(() -> {
			DbContext2 dbContext2 = new DbContext2(context, null, DbContext2.DATABASE_VERSION);
			dbContext2.initialise();
			liveData.postValue(dbContext2.getMinMaxPage(type));
		});

		return liveData;
	}

	/**
	 * Even this preference read goes through the executor, so it waits behind any database task
	 * already queued.
	 */
	public LiveData<Boolean> getGuideShwoed(){
		MutableLiveData<Boolean> liveData = new MutableLiveData<>();
		service.submit(() -> {
			liveData.postValue(PrefManager.getInstance(context).getGuideShowedMenu());
		});

		return liveData;
	}

	/**
	 * Runs right away on the calling thread, unlike the queued getter above.
	 */
	public void setGuideShwoed(){
		PrefManager.getInstance(context).setGuideShowedMenu();
	}

	/**
	 * Returns the stored flag directly on the calling thread; nothing is queued.
	 */
	public boolean getNighMode(){
		return PrefManager.getInstance(context).getNightMode();
	}
}
