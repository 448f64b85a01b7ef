/*
 * Lets the user pick which of five offline data sets to fetch from the server into local database
 * tables. The selected sets download one at a time in a fixed order, and each finish time is saved
 * in AppConfig and shown in the list. The right nav button copies the adapter's selection into
 * five flags and starts the first selected step through downLoadData. That shows a progress dialog
 * and queues a worker job. The job fetches the data, replaces the table and posts a message to
 * downloadHandler, which records the time, picks the next selected step and calls downLoadData
 * again until the index becomes TAG_DOWNLOAD_NONE.
 */
package com.cynonex.ktvorder.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.ktvorder.R;
import com.cynonex.ktvorder.adapter.ListViewDownloadAdapter;
import com.cynonex.ktvorder.bean.Category;
import com.cynonex.ktvorder.bean.Example;
import com.cynonex.ktvorder.bean.ExampleDetail;
import com.cynonex.ktvorder.bean.MatterDetailPicture;
import com.cynonex.ktvorder.bean.OffMatter;
import com.cynonex.ktvorder.bean.Results;
import com.cynonex.ktvorder.bean.Taste;
import com.cynonex.ktvorder.common.AppConfig;
import com.cynonex.ktvorder.common.AppContext;
import com.cynonex.ktvorder.common.AppException;
import com.cynonex.ktvorder.db.dao.CategoryDao;
import com.cynonex.ktvorder.db.dao.ExampleDao;
import com.cynonex.ktvorder.db.dao.ExampleDetailDao;
import com.cynonex.ktvorder.db.dao.MatterDao;
import com.cynonex.ktvorder.db.dao.TasteDao;
import com.cynonex.ktvorder.utils.EvLog;
import com.cynonex.ktvorder.utils.ThreadPoolUtil;
import com.cynonex.ktvorder.utils.ToastUtils;
import com.cynonex.ktvorder.widge.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadActivity extends BaseActivity {
	private static final String TAG = DownloadActivity.class.getSimpleName();

	private AppContext appContext;
	private AppConfig appConfig;

	/**
	 * These values serve as step ids, as row positions in lstDownload, as keys of the adapter's
	 * mapIsSelected and as keys for appConfig download times, so rows must be added in onCreate in
	 * exactly this order.
	 */
	private static final int TAG_DOWNLOAD_MATTER = 0;
	private static final int TAG_DOWNLOAD_MATTERDETAIL = 1;
	private static final int TAG_DOWNLOAD_TASTE = 2;
	private static final int TAG_DOWNLOAD_EXAMPLE = 3;
	private static final int TAG_DOWNLOAD_EXAMPLEDETAIL = 4;
	/**
	 * Means no step is left; passing it to downLoadData ends the chain.
	 */
	private static final int TAG_DOWNLOAD_NONE = -1;

	/**
	 * Worker jobs post these as msg.what on success, with msg.obj holding the time string to store
	 * for that step.
	 */
	private static final int MSG_LOADDATA_MATTER_SUCCESS = 1;
	private static final int MSG_LOADDATA_MATTERDETAIL_SUCCESS = 2;
	private static final int MSG_LOADDATA_TASTE_SUCCESS = 3;
	private static final int MSG_LOADDATA_EXAMPLE_SUCCESS = 4;
	private static final int MSG_LOADDATA_EXAMPLEDETAIL_SUCCESS = 5;

	/**
	 * Failure codes, both ending the chain: EXCEPTION carries an AppException in msg.obj, FAIL
	 * carries the server's error message string.
	 */
	private static final int MSG_LOADDATA_EXCEPTION = -1;
	private static final int MSG_LOADDATA_FAIL = 0;

	private View vNavRoot;
	private ImageView ivLeft;
	private ImageView ivRight;
	private TextView tvTittle;

	private ListView lvDownload;
	private ListViewDownloadAdapter adapter;
	/**
	 * One map per data set with keys DownloadSN, DownloadName and DownloadTime; a row's index
	 * equals its TAG_DOWNLOAD constant.
	 */
	private List<Map<String, String>> lstDownload = new ArrayList<Map<String, String>>();
	/**
	 * Null whenever no dialog is showing; stopProgressDialog resets it so the next start builds a
	 * new dialog.
	 */
	private MyProgressDialog myProgressDialog = null;

	/**
	 * Step now running; set on the click and moved forward by the handler after each success.
	 */
	int currentDownloadIndex = TAG_DOWNLOAD_NONE;
	/**
	 * These flags are a snapshot of the checkboxes taken at click time, so ticking rows during a
	 * running chain does not change which steps run.
	 */
	boolean isDownloadMatter;
	boolean isDownloadMatterDetail;
	boolean isDownloadTaste;
	boolean isDownloadExample;
	boolean isDownloadExampleDetail;
	boolean isExistsDownload = false;// 是否下载数据
	/**
	 * Created in onCreate without a Looper argument, so it is bound to the main thread; worker
	 * jobs send to it so that list and dialog updates happen there.
	 */
	Handler downloadHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		appContext = (AppContext) getApplication();
		appConfig = AppConfig.getAppConfig(this);

		// Each row starts with the stored time for its index, so earlier download times show when
		// the screen opens.
		Map<String, String> aMap = new HashMap<String, String>();
		aMap.put("DownloadSN", "1");
		aMap.put("DownloadName", "酒水大类名称下载");
		aMap.put("DownloadTime", appConfig.getDownloadTime(TAG_DOWNLOAD_MATTER));
		lstDownload.add(aMap);
		Map<String, String> bMap = new HashMap<String, String>();
		bMap.put("DownloadSN", "2");
		bMap.put("DownloadName", "酒水明细下载");
		bMap.put("DownloadTime", appConfig.getDownloadTime(TAG_DOWNLOAD_MATTERDETAIL));
		lstDownload.add(bMap);
		Map<String, String> cMap = new HashMap<String, String>();
		cMap.put("DownloadSN", "3");
		cMap.put("DownloadName", "口味信息下载");
		cMap.put("DownloadTime", appConfig.getDownloadTime(TAG_DOWNLOAD_TASTE));
		lstDownload.add(cMap);
		Map<String, String> dMap = new HashMap<String, String>();
		dMap.put("DownloadSN", "4");
		dMap.put("DownloadName", "例送方案下载");
		dMap.put("DownloadTime", appConfig.getDownloadTime(TAG_DOWNLOAD_EXAMPLE));
		lstDownload.add(dMap);
		Map<String, String> eMap = new HashMap<String, String>();
		eMap.put("DownloadSN", "5");
		eMap.put("DownloadName", "例送方案物品明细下载");
		eMap.put("DownloadTime", appConfig.getDownloadTime(TAG_DOWNLOAD_EXAMPLEDETAIL));
		lstDownload.add(eMap);

		initHeadView();
		initListView();
		initHandler();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initHeadView() {
		vNavRoot = findViewById(R.id.nav_rlyt_root);

		ivLeft = (ImageView) vNavRoot.findViewById(R.id.nav_iv_left);
		ivLeft.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_nav_back));
		ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivRight = (ImageView) vNavRoot.findViewById(R.id.nav_iv_right);
		ivRight.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_download_start));
		ivRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset before reading the selection, so a click with nothing ticked ends with
				// NONE and isExistsDownload false, and no success toast appears.
				currentDownloadIndex = TAG_DOWNLOAD_NONE;
				isExistsDownload = false;
				// Values are read from the adapter's static map keyed by row position, which the
				// item click listener keeps in step with the checkboxes.
				isDownloadMatter = ListViewDownloadAdapter.mapIsSelected.get(TAG_DOWNLOAD_MATTER);
				isDownloadMatterDetail = ListViewDownloadAdapter.mapIsSelected
						.get(TAG_DOWNLOAD_MATTERDETAIL);
				isDownloadTaste = ListViewDownloadAdapter.mapIsSelected.get(TAG_DOWNLOAD_TASTE);
				isDownloadExample = ListViewDownloadAdapter.mapIsSelected
						.get(TAG_DOWNLOAD_EXAMPLE);
				isDownloadExampleDetail = ListViewDownloadAdapter.mapIsSelected
						.get(TAG_DOWNLOAD_EXAMPLEDETAIL);

				// Only the first selected step starts here; the handler picks each later one.
				// Example: with only Taste and ExampleDetail ticked, index 2 runs first,
				// TASTE_SUCCESS moves to 4, and EXAMPLEDETAIL_SUCCESS ends with the toast.
				if (isDownloadMatter) {
					currentDownloadIndex = TAG_DOWNLOAD_MATTER;
					isExistsDownload = true;
				} else if (isDownloadMatterDetail) {
					currentDownloadIndex = TAG_DOWNLOAD_MATTERDETAIL;
					isExistsDownload = true;
				} else if (isDownloadTaste) {
					currentDownloadIndex = TAG_DOWNLOAD_TASTE;
					isExistsDownload = true;
				} else if (isDownloadExample) {
					currentDownloadIndex = TAG_DOWNLOAD_EXAMPLE;
					isExistsDownload = true;
				} else if (isDownloadExampleDetail) {
					currentDownloadIndex = TAG_DOWNLOAD_EXAMPLEDETAIL;
					isExistsDownload = true;
				}

				// With nothing selected this reaches downLoadData's final branch, which has no
				// dialog to close and shows no toast.
				downLoadData(currentDownloadIndex);
			}
		});

		tvTittle = (TextView) vNavRoot.findViewById(R.id.nav_tv_tittle);
		tvTittle.setText("下载菜单");
	}

	private void initListView() {
		lvDownload = (ListView) findViewById(R.id.download_listview);
		adapter = new ListViewDownloadAdapter(this, lstDownload,
				R.layout.listitem_download);
		// The adapter's selection is set to all rows before the list is shown.
		adapter.selectAll();
		lvDownload.setAdapter(adapter);
		lvDownload.setItemsCanFocus(false);
		lvDownload.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lvDownload.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles the row's checkbox and writes its new state under the row position, so
				// mapIsSelected matches what the user sees.
				ListViewDownloadAdapter.ViewHolder vHollder = (ListViewDownloadAdapter.ViewHolder) view.getTag();
				vHollder.cbSelected.toggle();
				ListViewDownloadAdapter.mapIsSelected.put(position,
						vHollder.cbSelected.isChecked());
			}
		});
	}

	private void initHandler() {
		// Each success branch saves the time, updates the row, then checks only the flags of later
		// steps, so a finished step is never run again within one chain.
		downloadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_LOADDATA_MATTER_SUCCESS) {
					// msg.obj is the string the worker took from getExtraResult2 of the server
					// result.
					appConfig.setDownloadTime(TAG_DOWNLOAD_MATTER, (String) msg.obj);
					lstDownload.get(TAG_DOWNLOAD_MATTER).put("DownloadTime", (String) msg.obj);
					adapter.notifyDataSetChanged();
					if (isDownloadMatterDetail) {
						currentDownloadIndex = TAG_DOWNLOAD_MATTERDETAIL;
					} else if (isDownloadTaste) {
						currentDownloadIndex = TAG_DOWNLOAD_TASTE;
					} else if (isDownloadExample) {
						currentDownloadIndex = TAG_DOWNLOAD_EXAMPLE;
					} else if (isDownloadExampleDetail) {
						currentDownloadIndex = TAG_DOWNLOAD_EXAMPLEDETAIL;
					} else {
						currentDownloadIndex = TAG_DOWNLOAD_NONE;
					}
					// When no later step is selected, NONE goes to downLoadData, which closes the
					// dialog and shows the success toast.
					downLoadData(currentDownloadIndex);
				} else if (msg.what == MSG_LOADDATA_MATTERDETAIL_SUCCESS) {
					appConfig.setDownloadTime(TAG_DOWNLOAD_MATTERDETAIL, (String) msg.obj);
					lstDownload.get(TAG_DOWNLOAD_MATTERDETAIL).put("DownloadTime", (String) msg.obj);
					adapter.notifyDataSetChanged();
					if (isDownloadTaste) {
						currentDownloadIndex = TAG_DOWNLOAD_TASTE;
					} else if (isDownloadExample) {
						currentDownloadIndex = TAG_DOWNLOAD_EXAMPLE;
					} else if (isDownloadExampleDetail) {
						currentDownloadIndex = TAG_DOWNLOAD_EXAMPLEDETAIL;
					} else {
						currentDownloadIndex = TAG_DOWNLOAD_NONE;
					}
					downLoadData(currentDownloadIndex);
				} else if (msg.what == MSG_LOADDATA_TASTE_SUCCESS) {
					appConfig.setDownloadTime(TAG_DOWNLOAD_TASTE, (String) msg.obj);
					lstDownload.get(TAG_DOWNLOAD_TASTE).put("DownloadTime", (String) msg.obj);
					adapter.notifyDataSetChanged();
					if (isDownloadExample) {
						currentDownloadIndex = TAG_DOWNLOAD_EXAMPLE;
					} else if (isDownloadExampleDetail) {
						currentDownloadIndex = TAG_DOWNLOAD_EXAMPLEDETAIL;
					} else {
						currentDownloadIndex = TAG_DOWNLOAD_NONE;
					}
					downLoadData(currentDownloadIndex);
				} else if (msg.what == MSG_LOADDATA_EXAMPLE_SUCCESS) {
					appConfig.setDownloadTime(TAG_DOWNLOAD_EXAMPLE, (String) msg.obj);
					lstDownload.get(TAG_DOWNLOAD_EXAMPLE).put("DownloadTime", (String) msg.obj);
					adapter.notifyDataSetChanged();
					if (isDownloadExampleDetail) {
						currentDownloadIndex = TAG_DOWNLOAD_EXAMPLEDETAIL;
					} else {
						currentDownloadIndex = TAG_DOWNLOAD_NONE;
					}
					downLoadData(currentDownloadIndex);
				} else if (msg.what == MSG_LOADDATA_EXAMPLEDETAIL_SUCCESS) {
					appConfig.setDownloadTime(TAG_DOWNLOAD_EXAMPLEDETAIL, (String) msg.obj);
					lstDownload.get(TAG_DOWNLOAD_EXAMPLEDETAIL).put("DownloadTime", (String) msg.obj);
					adapter.notifyDataSetChanged();
					ToastUtils.showShort(DownloadActivity.this, "下载成功！");
					stopProgressDialog();
				} else if (msg.what == MSG_LOADDATA_EXCEPTION) {
					System.out.println("未下载成功1!");
					stopProgressDialog();
					((AppException) msg.obj).makeToast(DownloadActivity.this);
				} else if (msg.what == MSG_LOADDATA_FAIL) {
					System.out.println("未下载成功!");
					stopProgressDialog();
					ToastUtils.showShort(DownloadActivity.this, (String) msg.obj);
				}
				// Runs after every message, whichever branch handled it.
				ivLeft.setClickable(true);
			}
		};
	}

	/**
	 * When a dialog already exists, as between chained steps, only its text changes, so steps do
	 * not stack dialogs; it cannot be cancelled, so the user cannot dismiss it mid-download.
	 */
	private void startProgressDialog(String amessage) {
		if (myProgressDialog == null) {
			myProgressDialog = MyProgressDialog
					.createProgressDialog(DownloadActivity.this);
			myProgressDialog.setMessage(amessage);
			myProgressDialog.setCancelable(false);
		} else {
			myProgressDialog.setMessage(amessage);
		}
		myProgressDialog.show();
	}

	/**
	 * Does nothing when no dialog exists, so the NONE path can call it even if no step ever
	 * started.
	 */
	private void stopProgressDialog() {
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
			myProgressDialog = null;
		}
	}

	/**
	 * Runs on the thread pool; calls getOFFCategory with 1 and 1000 and posts exactly one message
	 * to downloadHandler on every path.
	 */
	private void loadMatterInfo() {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				// Obtained before the try so the success, FAIL and exception paths all send this
				// same message.
				Message msg = downloadHandler.obtainMessage();
				try {
					Results<Category> resultsCategory = appContext
							.getOFFCategory(1, 1000);
					// An error code of 0 is handled as failure here, and any other value as
					// success; the other load methods use the same test.
					if (resultsCategory.getErrCode() == 0) {
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = resultsCategory.getErrMsg();
						downloadHandler.sendMessage(msg);
					} else {
						CategoryDao categoeyDao = new CategoryDao(
								DownloadActivity.this);
						// The local table is cleared before the new list is added, so the download
						// replaces it completely. A failed delete is only logged; a failed add is
						// reported as an exception instead of success.
						if (categoeyDao.deleteAllCategory()) {
							EvLog.i("清空 酒水大类成功");
						} else {
							EvLog.i("清空 酒水大类失败");
						}
						List<Category> lstCategories = resultsCategory
								.getData();
						if (categoeyDao.addListCategory(lstCategories)) {
							EvLog.i("添加 酒水大类列表成功,总数为:"
									+ lstCategories.size());
						} else {
							EvLog.i("添加 酒水大类列表失败");
							categoeyDao.close();
							// 本地保存失败不算下载成功
							throw AppException.run(new Exception("添加 酒水大类列表失败"));
						}
						categoeyDao.close();

						msg.what = MSG_LOADDATA_MATTER_SUCCESS;
						// This value becomes the DownloadTime shown in the row and saved for
						// TAG_DOWNLOAD_MATTER.
						msg.obj = resultsCategory.getExtraResult2();
						downloadHandler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					downloadHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Two requests run in sequence: the matter list replaces the table, then the picture list
	 * updates image addresses in those rows, so the pictures must come after the add.
	 */
	private void loadMatterDetailInfo() {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = downloadHandler.obtainMessage();

				try {
					Results<OffMatter> resultsMatter = appContext.getOFFMatter(
							1, 10000);
					if (resultsMatter.getErrCode() == 0) {
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = resultsMatter.getErrMsg();
						downloadHandler.sendMessage(msg);
					} else {
						MatterDao matterDao = new MatterDao(
								DownloadActivity.this);
						if (matterDao.deleteAllMatter()) {
							EvLog.i("清空物品成功");
						} else {
							EvLog.i("清空物品失败");
						}
						List<OffMatter> lstMatters = resultsMatter.getData();
						if (matterDao.addListMatter(lstMatters)) {
							EvLog.i("添加物品列表成功,总数为:" + lstMatters.size());
						} else {
							EvLog.i("添加物品列表失败");
							matterDao.close();
							throw AppException.run(new Exception("添加物品列表失败"));
						}
						matterDao.close();

						// If this second request fails, FAIL is sent after the matter table has
						// already been replaced, and no time is saved for this step.
						Results<MatterDetailPicture> resultsMatterDetailPicture = appContext
								.getOFFMatterDetailPicture(1, 10000);
						if (resultsMatterDetailPicture.getErrCode() == 0) {
							msg.what = MSG_LOADDATA_FAIL;
							msg.obj = resultsMatterDetailPicture.getErrMsg();
							downloadHandler.sendMessage(msg);
						} else {
							ArrayList<MatterDetailPicture> lstMatterDetailPictures = (ArrayList<MatterDetailPicture>) resultsMatterDetailPicture
									.getData();
							// 用明细图片更新物品表中的图片地址
							MatterDao matterDaoImage = new MatterDao(
									DownloadActivity.this);
							// A failed image update is only logged; the step still reports
							// success.
							if (matterDaoImage
									.updateMatterListImage(lstMatterDetailPictures)) {
								EvLog.i("图片地址更新成功 ");
							} else {
								EvLog.i("图片地址更新失败");
							}
							matterDaoImage.close();

							msg.what = MSG_LOADDATA_MATTERDETAIL_SUCCESS;
							// The stored time comes from the matter result, not from the picture
							// result.
							msg.obj = resultsMatter.getExtraResult2();
							downloadHandler.sendMessage(msg);
						}
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					downloadHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Same pattern as loadMatterInfo for tastes: getOFFTaste with 1 and 1000, clear the table, add
	 * the list, send the time from getExtraResult2.
	 */
	private void loadTasteInfo() {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = downloadHandler.obtainMessage();
				try {
					Results<Taste> resultsTaste = appContext.getOFFTaste(1,
							1000);
					if (resultsTaste.getErrCode() == 0) {
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = resultsTaste.getErrMsg();
						downloadHandler.sendMessage(msg);
					} else {
						TasteDao aDao = new TasteDao(DownloadActivity.this);
						if (aDao.deleteAllTaste()) {
							EvLog.i("清空特殊口味成功");
						} else {
							EvLog.i("清空特殊口味失败");
						}
						List<Taste> lstTastes = resultsTaste.getData();
						if (aDao.addListTaste(lstTastes)) {
							EvLog.i("添加特殊口味列表成功,总数为:" + lstTastes.size());
						} else {
							EvLog.i("添加特殊口味列表失败");
							aDao.close();
							throw AppException.run(new Exception("添加特殊口味列表失败"));
						}
						aDao.close();

						msg.what = MSG_LOADDATA_TASTE_SUCCESS;
						msg.obj = resultsTaste.getExtraResult2();
						downloadHandler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					downloadHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Same pattern for examples using getOFFExample with 1 and 1000; the data is cast to ArrayList
	 * before it goes to addListExample.
	 */
	private void loadExampleInfo() {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = downloadHandler.obtainMessage();
				try {
					Results<Example> resultsExample = appContext
							.getOFFExample(1, 1000);
					if (resultsExample.getErrCode() == 0) {
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = resultsExample.getErrMsg();
						downloadHandler.sendMessage(msg);
					} else {
						ExampleDao exampleDao = new ExampleDao(
								DownloadActivity.this);
						if (exampleDao.deleteAllExample()) {
							EvLog.i("清空例送方案成功");
						} else {
							EvLog.i("清空例送方案失败");
						}
						ArrayList<Example> lstExamples = (ArrayList<Example>) resultsExample
								.getData();
						if (exampleDao.addListExample(lstExamples)) {
							EvLog.i("添加例送方案列表成功,总数为:" + lstExamples.size());
						} else {
							EvLog.i("添加例送方案列表失败");
							exampleDao.close();
							throw AppException.run(new Exception("添加例送方案列表失败"));
						}

						exampleDao.close();

						msg.what = MSG_LOADDATA_EXAMPLE_SUCCESS;
						msg.obj = resultsExample.getExtraResult2();
						downloadHandler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					downloadHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Same pattern for example details using getOFFExampleDetail with 1 and 10000; this is the
	 * last step of any chain.
	 */
	private void loadExampleDetailInfo() {
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = downloadHandler.obtainMessage();
				try {
					Results<ExampleDetail> resultsExampleDetail = appContext
							.getOFFExampleDetail(1, 10000);
					if (resultsExampleDetail.getErrCode() == 0) {
						msg.what = MSG_LOADDATA_FAIL;
						msg.obj = resultsExampleDetail.getErrMsg();
						downloadHandler.sendMessage(msg);
					} else {
						ArrayList<ExampleDetail> lstExampleDetails = (ArrayList<ExampleDetail>) resultsExampleDetail
								.getData();
						ExampleDetailDao exampleDetailDao = new ExampleDetailDao(
								DownloadActivity.this);
						if (exampleDetailDao.deleteAllExampleDetail()) {
							EvLog.i("清空例送方案物品明细列表成功");
						} else {
							EvLog.i("清空例送方案物品明细列表失败");
						}
						if (exampleDetailDao
								.addListExampleDetail(lstExampleDetails)) {
							EvLog.i("添加例送方案物品明细列表成功,总数为："
									+ lstExampleDetails.size());
						} else {
							EvLog.i("添加例送方案物品明细列表失败");
							exampleDetailDao.close();
							throw AppException.run(new Exception("添加例送方案物品明细列表失败"));
						}

						exampleDetailDao.close();

						msg.what = MSG_LOADDATA_EXAMPLEDETAIL_SUCCESS;
						msg.obj = resultsExampleDetail.getExtraResult2();
						downloadHandler.sendMessage(msg);
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = MSG_LOADDATA_EXCEPTION;
					msg.obj = e;
					downloadHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Called for the first step and again by the handler after each success. The local-network
	 * check comes before every index, NONE included, so in local mode no job starts and only the
	 * toast appears.
	 */
	private void downLoadData(int downloadIndex) {
		if (appContext.isLocalNet()) {
			ToastUtils.showShort(DownloadActivity.this, "请在在线模式更新离线数据!");
		} else if (downloadIndex == TAG_DOWNLOAD_MATTER) {
			startProgressDialog(getString(R.string.msg_download_loading_matter));
			loadMatterInfo();
		} else if (downloadIndex == TAG_DOWNLOAD_MATTERDETAIL) {
			startProgressDialog(getString(R.string.msg_download_loading_matterdetail));
			loadMatterDetailInfo();
		} else if (downloadIndex == TAG_DOWNLOAD_TASTE) {
			startProgressDialog(getString(R.string.msg_download_loading_taste));
			loadTasteInfo();
		} else if (downloadIndex == TAG_DOWNLOAD_EXAMPLE) {
			startProgressDialog(getString(R.string.msg_download_loading_example));
			loadExampleInfo();
		} else if (downloadIndex == TAG_DOWNLOAD_EXAMPLEDETAIL) {
			startProgressDialog(getString(R.string.msg_download_loading_exampledetail));
			loadExampleDetailInfo();
		} else {
			// The NONE path ends the chain; the success toast shows only if the click found at
			// least one selected step.
			stopProgressDialog();
			if (isExistsDownload) {
				ToastUtils.showShort(DownloadActivity.this, "下载成功！");
			}
		}
	}
}
