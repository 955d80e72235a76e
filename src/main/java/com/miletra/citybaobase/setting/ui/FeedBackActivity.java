/*
 * Runs a feedback screen where the user types text within a weighted length limit, attaches up to
 * three photos and submits them. On submit a background thread either posts the text at once or
 * shrinks each photo into a temporary folder and hands it to OSSHelper. The OSS callbacks count
 * down upLoadCount, and once every upload has reported back, onSuccess posts the text with the
 * returned image URLs. Both posts go through HttpProxy with request code 0, so success and failed
 * receive the reply, re-enable submit on error and delete the temporary folder. The chosen photo
 * paths live in mAllImagePath, which picker and ScanActivity results replace and setImage mirrors
 * onto three image slots.
 */
package com.miletra.citybaobase.setting.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenia.dali.R;
import com.umeng.analytics.MobclickAgent;
import com.yancy.imageselector.GlideLoader;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;
import com.miletra.citybaobase.base.codedecode.AES;
import com.miletra.citybaobase.base.globalmanager.UserInfoManager;
import com.miletra.citybaobase.base.net.HttpProxy;
import com.miletra.citybaobase.base.net.NetWorkInterface;
import com.miletra.citybaobase.base.oss.OSSHelper;
import com.miletra.citybaobase.base.oss.OSSInterface;
import com.miletra.citybaobase.base.utils.ButtonContinuousClick;
import com.miletra.citybaobase.base.utils.LocalImageLoader;
import com.miletra.citybaobase.interaction.ui.ScanActivity;
import com.miletra.citybaobase.setting.utils.PublicWay;
import com.miletra.citybaobase.setting.utils.Res;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements
		NetWorkInterface, OSSInterface {
	/**
	 * Cap on the weighted length from calculateLength, where ASCII counts half; 400 allows roughly
	 * 800 ASCII characters or 400 Chinese characters.
	 */
	private static final int MAX_COUNT = 400;
	private TextView mTitleText, mTextView;
	private GridView mAddpic_Gridview;
	private ImageView mImage1IV, mImage2IV, mImage3IV;
	private Button mSubmit;
	private int LOCAL_REQUEST_CODE = 1000;
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	private View parentView;
	private DisplayMetrics dm;
	private EditText mEditText = null, feedback_contact_edit = null;
	/**
	 * 本地相片列表集合
	 */
	private ArrayList<String> mAllImagePath = new ArrayList<>();

	/**
	 * URLs from the OSS success callback, appended in the order the callbacks arrive and copied
	 * into image1 to image3 once upLoadCount reaches zero; cleared before each upload round.
	 */
	ArrayList<String> mUploadImages = new ArrayList<>();
	ArrayList<String> mFlies = new ArrayList<>();
	/*** 临时文件夹 **/
	File tempDir;
	private String TAG = "FeedBackActivity";
	/**
	 * Uploads still outstanding: set to the photo count before uploading, decremented in
	 * onSuccess, and reset to the photo count by the two OSS error callbacks.
	 */
	private int upLoadCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Res.init(this);
		PublicWay.activityList.add(this);
		parentView = getLayoutInflater().inflate(R.layout.feedback_layout, null);
		setContentView(parentView);
		initView();
	}

	@Override
	protected void findView() {
	}

	/**
	 * Writes a downsampled, upright JPEG copy of srcPath, at most about 1 MB, into a citybaotemp
	 * folder beside the source and returns the copy's path; the folder is removed by success or
	 * failed once the request finishes.
	 */
	public String compress(String srcPath) {
		File f = new File(srcPath);
		// Kept in a field so success and failed can find the folder to delete.
		tempDir = new File (f.getParentFile().getAbsolutePath()+"/citybaotemp");
		Log.v("aaaaa", tempDir.getAbsolutePath());
		if (!tempDir.exists())
			tempDir.mkdir();

		// The copy keeps the source's file name.
		String tempPic = tempDir + "/"
				+ srcPath.substring(srcPath.lastIndexOf("/") + 1, srcPath.length());
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float screenHeight = dm.heightPixels;
		float screenWidth = dm.widthPixels;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass reads only the dimensions into opts.outWidth and opts.outHeight; no
		// pixels are decoded.
		opts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts); // 此时返回bm为空

		opts.inJustDecodeBounds = false;
		int w = opts.outWidth;
		int h = opts.outHeight;

		int size = 0;
		if (w <= screenWidth && h <= screenHeight) {
			size = 1;
		} else {
			// Example: a 4000x3000 photo on a 1080x1920 screen takes the width branch, scale =
			// 4000/1080 ≈ 3.70, log2 ≈ 1.89, ceiling 2, so inSampleSize = 4 and the decode yields
			// about 1000x750. Rounding up to a power of two keeps the compared side no larger than
			// the screen.
			double scale = w >= h ? w / screenWidth : h / screenHeight;
			double log = Math.log(scale) / Math.log(2);
			double logCeil = Math.ceil(log);
			size = (int) Math.pow(2, logCeil);
		}

		opts.inSampleSize = size; // 设置缩放比例
		// 重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false哦
		bitmap = BitmapFactory.decodeFile(srcPath, opts);
		// If decoding fails, LocalImageLoader's error bitmap is compressed instead, so a file is
		// still written.
		if (bitmap == null) {
			bitmap = LocalImageLoader.mErrorImageBitmap;
		}
		// Rotates the pixels by the EXIF angle so the copy shows upright without relying on an
		// orientation tag.
		bitmap = rotateBitmapByDegree(bitmap, getBitmapDegree(srcPath));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		System.out.println(baos.toByteArray().length);
		// The first check is at quality 100; because options drops by 20 only after each compress,
		// the loop's first pass also encodes at 100, then 80, 60 and so on until the output is at
		// most 1,048,576 bytes.
		while (baos.toByteArray().length > 1024 * 1024) { // 循环判断如果压缩后图片是否大于1MB,大于继续压缩
			baos.reset();// 重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 压缩options%，把压缩后的数据存放到baos中
			options -= 20;// 每次都减少20
			System.out.println(baos.toByteArray().length);
		}

		try {
			Log.v("AddInteractionActivity", tempPic);
			// A write failure is only logged, and the path is returned all the same.
			baos.writeTo(new FileOutputStream(tempPic));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				baos.flush();
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return tempPic;
	}

	@Override
	protected void setDate() {
	}

	@Override
	protected void control() {
	}

	/**
	 * Handles the HttpProxy reply; msgWhat 0 is the code both feedback posts use. errCode 0 closes
	 * the screen, while any other code or unparsable JSON re-enables submit. The temporary folder
	 * is deleted in every case.
	 */
	@Override
	public void success(String data, int msgWhat) {
		hideProgressDialog();
		if (msgWhat == 0) {
			try {
				JSONObject json = new JSONObject(data);
				if (json.getInt("errCode") == 0) {
					Toast.makeText(FeedBackActivity.this, "发布成功，成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(FeedBackActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
					mSubmit.setClickable(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mSubmit.setClickable(true);
			}
		}
		if (tempDir != null && tempDir.exists()) {
			Log.v("AddInteractionActivity", "删除临时文件夹" + tempDir);
			deleteDir(tempDir);
		}
	}

	/**** 初始化控件 */
	private void initView() {

		mTitleText = (TextView) findViewById(R.id.title);
		mTitleText.setText("意见反馈");

		mSubmit = (Button) findViewById(R.id.confirm_btn);
		mSubmit.setClickable(true);
		mSubmit.setText("提交");
		feedback_contact_edit = (EditText) findViewById(R.id.feedback_contact_edit);
		mSubmit.setClickable(true);
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFastClick filters repeated taps; the content check then requires at least one
				// photo or non-blank text, while the contact field may stay empty.
				if (!ButtonContinuousClick.isFastClick()) {
					if (mAllImagePath.size() == 0 && mEditText.getText().toString().trim().isEmpty()) {
						Toast.makeText(FeedBackActivity.this, "请填写互动内容", Toast.LENGTH_SHORT).show();
						return;
					}
					// Submit stays disabled until success, failed or an OSS error callback
					// re-enables it.
					mSubmit.setClickable(false);
					showProgressDialog();
					Thread t = new Thread(new Runnable() {

						@Override
						public void run() {
							// With photos, each is compressed on this thread before its upload
							// starts; upLoadCount is set first so onSuccess can tell when the last
							// upload has reported back.
							if (mAllImagePath.size() > 0) {
								upLoadCount = mAllImagePath.size();
								mUploadImages.clear();
								for (int i = 0; i < mAllImagePath.size(); i++) {
									OSSHelper.upLoad(OSSHelper.FEEDBACK_TYPE, compress(mAllImagePath.get(i)),
											FeedBackActivity.this, FeedBackActivity.this);
								}
							} else {
								// Text-only feedback sends empty strings for all three image
								// fields.
								JSONObject json = new JSONObject();
								try {
									json.put("userToken", UserInfoManager.getUser(FeedBackActivity.this)
											.getUserToken());
									json.put("userContact", feedback_contact_edit.getText().toString());
									json.put("adviceContent", mEditText.getText().toString());
									json.put("image1", "");
									json.put("image2", "");
									json.put("image3", "");
									// The JSON text goes through AES.encode and that result is
									// what makePost sends; request code 0 routes the reply to
									// success or failed.
									String s = AES.encode(json.toString());
									Log.v(TAG, "加密后==>" + s);
									HttpProxy mHttpProxy = new HttpProxy();
									mHttpProxy.makePost(FeedBackActivity.this, s,
											"http://api.feedback.example:8060/core/advice/add", 0);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						}
					});
					// This toast is shown as soon as the thread is started, before any upload or
					// server reply.
					Toast.makeText(FeedBackActivity.this, "意见反馈成功", Toast.LENGTH_SHORT).show();
					t.start();

				}
			}
		});
		// mEditText is looked up after the submit listener is registered; the listener reads it
		// only when tapped, by which time it is set.
		mEditText = (EditText) findViewById(R.id.feedback_content_edit);
		mEditText.addTextChangedListener(mTextWatcher);
		mEditText.setSelection(mEditText.length());
		mTextView = (TextView) findViewById(R.id.count);
		// Shows the initial remaining count for any text already in the field.
		setLeftCount();

		/** 初始化 **/
		pop = new PopupWindow(this);
		// The popup holds camera, album and cancel buttons; only the album button starts an
		// activity, while the others and the backdrop just dismiss it.
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// Gives the popup a background, which together with focusable and outside-touchable lets
		// taps outside it close it.
		pop.setBackgroundDrawable(new BitmapDrawable(getApplicationContext().getResources(),
				Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FeedBackActivity.this, AlbumActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		mImage1IV = (ImageView) findViewById(R.id.mImage1IV);
		mImage1IV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each slot acts as the add button when it is the first empty one (slot 1 at 0
				// photos, slot 2 at 1, slot 3 at 2) and opens the picker; otherwise it opens
				// ScanActivity at its own index with the full path list.
				if (mAllImagePath.size() == 0) {
					pickImage(3);
				} else {
					Intent intent = new Intent();
					intent.setClass(FeedBackActivity.this, ScanActivity.class);
					intent.putStringArrayListExtra("image", mAllImagePath);
					intent.putExtra("putPosition", 0);
					// ScanActivity is started with the picker's request code, so its result list
					// replaces mAllImagePath in onActivityResult just like the picker's.
					startActivityForResult(intent, ImageSelector.IMAGE_REQUEST_CODE);
				}
			}
		});
		mImage2IV = (ImageView) findViewById(R.id.mImage2IV);
		mImage2IV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAllImagePath.size() == 1) {
					pickImage(3);
				} else {
					Intent intent = new Intent();
					intent.setClass(FeedBackActivity.this, ScanActivity.class);
					intent.putStringArrayListExtra("image", mAllImagePath);
					intent.putExtra("putPosition", 1);
					startActivityForResult(intent, ImageSelector.IMAGE_REQUEST_CODE);
				}
			}
		});
		mImage3IV = (ImageView) findViewById(R.id.mImage3IV);
		mImage3IV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAllImagePath.size() == 2) {
					pickImage(3);
				} else {
					Intent intent = new Intent();
					intent.setClass(FeedBackActivity.this, ScanActivity.class);
					intent.putStringArrayListExtra("image", mAllImagePath);
					intent.putExtra("putPosition", 2);
					startActivityForResult(intent, ImageSelector.IMAGE_REQUEST_CODE);
				}
			}
		});
	}

	/**
	 * Called by HttpProxy when a post fails; hides the dialog, clears the temporary folder and
	 * lets the user submit again.
	 */
	@Override
	public void failed(String data, int msgWhat) {
		hideProgressDialog();
		Log.v("AddInteractionActivity", data);
		Toast.makeText(FeedBackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
		if (tempDir != null && tempDir.exists()) {
			deleteDir(tempDir);
		}
		mSubmit.setClickable(true);
	}

	/**
	 * 文件上传成功回调（OSS回调）
	 * 
	 * @param urlPath
	 */
	@Override
	public void onSuccess(String urlPath) {
		// Decrements before appending, so the log shows the remaining count against the URLs
		// received so far. Example with three photos: the count goes 2, 1, 0, and only the third
		// callback builds and posts the request.
		upLoadCount--;
		Log.v("AddInteractionActivity", upLoadCount + "==》" + mUploadImages.size());
		mUploadImages.add(urlPath);
		if (upLoadCount == 0) {
			JSONObject json = new JSONObject();
			try {
				json.put("userToken", UserInfoManager.getUser(this).getUserToken());
				json.put("userContact", feedback_contact_edit.getText().toString());
				json.put("adviceContent", mEditText.getText().toString());
				// Image fields beyond the number of URLs are sent as empty strings, matching the
				// text-only request.
				if (mUploadImages.size() == 1) {
					json.put("image1", mUploadImages.get(0));
					json.put("image2", "");
					json.put("image3", "");
				} else if (mUploadImages.size() == 2) {
					json.put("image1", mUploadImages.get(0));
					json.put("image2", mUploadImages.get(1));
					json.put("image3", "");
				} else if (mUploadImages.size() == 3) {
					json.put("image1", mUploadImages.get(0));
					json.put("image2", mUploadImages.get(1));
					json.put("image3", mUploadImages.get(2));
				}
				String s = AES.encode(json.toString());
				Log.v(TAG, "加密后==>" + s);
				HttpProxy mHttpProxy = new HttpProxy();
				mHttpProxy.makePost(FeedBackActivity.this, s, "http://api.feedback.example:8060/core/advice/add",
						0);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送文件进度回调（OSS回调）
	 * 
	 * @param mProgress
	 */
	@Override
	public void onProgress(int mProgress) {

	}

	/**
	 * 文件上传网络错误回调（OSS回调）
	 */
	@Override
	public void onNetWorkError() {
		// Resets the countdown to the full photo count, hides the dialog and re-enables submit;
		// unlike failed, it leaves the temporary folder in place.
		upLoadCount = mAllImagePath.size();
		Toast.makeText(FeedBackActivity.this, "上传失败，网络错误", Toast.LENGTH_SHORT).show();
		hideProgressDialog();
		mSubmit.setClickable(true);
	}

	/**
	 * 服务端报错回调（OSS回调）
	 */
	@Override
	public void onFailure() {
		// Same recovery as onNetWorkError, with a server-error message.
		upLoadCount = mAllImagePath.size();
		Toast.makeText(FeedBackActivity.this, "上传失败，服务器错误", Toast.LENGTH_SHORT).show();
		hideProgressDialog();
		mSubmit.setClickable(true);
	}

	/**
	 * 调用相册
	 */
	private void pickImage(int count) {
		// Passes mAllImagePath as the already-selected list and count as the cap; whatever list
		// comes back replaces the selection in onActivityResult rather than adding to it.
		ImageConfig imageConfig = new ImageConfig.Builder(
				// 图片加载器
				new GlideLoader())
				// 状态栏的颜色
				.steepToolBarColor(getResources().getColor(R.color.black))
				// 标题的背景颜色
				.titleBgColor(getResources().getColor(R.color.black))
				// 提交按钮字体的颜色
				.titleSubmitTextColor(getResources().getColor(R.color.white))
				// 标题颜色
				.titleTextColor(getResources().getColor(R.color.white))
				// 开启多选
				.mutiSelect()
				// 多选时的最大数量
				.mutiSelectMaxSize(count)
				// 显示拍照
				.showCamera()
				// 已选择的图片路径
				.pathList(mAllImagePath)
				// 拍照后存放的图片路径
				.filePath("/ImageSelector/Pictures")
				.build();
		// 打开图片选择器
		ImageSelector.open(this, imageConfig);

	}

	/**
	 * Trims input that pushes the weighted length past MAX_COUNT and refreshes the remaining-count
	 * label after every edit.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = mEditText.getSelectionStart();
			editEnd = mEditText.getSelectionEnd();
			// Detached while deleting so its own edits to s do not re-enter afterTextChanged; it
			// is reattached after the loop.
			mEditText.removeTextChangedListener(mTextWatcher);
			while (calculateLength(s.toString()) > MAX_COUNT) { // 当输入字符个数超过限制的大小时，进行截断操作
				// Each pass removes the character just before the cursor plus any selection and
				// moves the cursor back one. Example: at 399.5 units, which rounds to 400, typing
				// one Chinese character gives 400.5, rounded to 401, so that character is removed.
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}

			mEditText.addTextChangedListener(mTextWatcher);

			setLeftCount();

		}
	};

	// 计算分享内容的字数，一个汉字=两个英文字母，一个中文标点=两个英文标点 注意：该函数的不适用于对单个字符进行计算，因为单个特殊字符容易被判。
	private long calculateLength(CharSequence c) {
		// Example: "ab中" counts 0.5 + 0.5 + 1 = 2; "abc" is 1.5, which Math.round turns into 2.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			// Codes 1 to 126 count half; code 0, DEL and everything above, including Chinese
			// characters and full-width punctuation, count one.
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	private void setLeftCount() {
		// Shows MAX_COUNT minus the rounded weighted length, e.g. 400 - 2 = 398 for "ab中".
		mTextView.setText(String.valueOf((MAX_COUNT - getInputCount())));
	}

	private long getInputCount() {
		return calculateLength(mEditText.getText().toString());
	}

	// 返回
	public void back(View view) {
		// Closes the screen without submitting.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the image picker and ScanActivity report back under IMAGE_REQUEST_CODE.
		if (requestCode == ImageSelector.IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK && data != null) {
				// 获取选择器返回的数据
				List<String> pathList = data.getStringArrayListExtra("select_result");
				// The returned list replaces the current selection rather than merging with it.
				mAllImagePath = (ArrayList<String>) pathList;
				for (String path : pathList) {
					Log.i("ImagePathList", path);
				}
				setImage();
			} else if (resultCode == RESULT_OK) {
				// 清空集合
				mAllImagePath.clear();
				// An OK result without data is treated as removing all photos.
				setImage();
			}
		}
	}

	/**
	 * Mirrors mAllImagePath onto the three slots: filled slots show their photo, the next slot
	 * stays visible with the add icon, and later slots are hidden. Every slot is first reset to
	 * the add icon so a removed photo does not linger. Sizes above three match no branch and leave
	 * the slots unchanged.
	 */
	void setImage() {
		if (mAllImagePath.size() == 0) {
			mImage1IV.setImageResource(R.mipmap.gridview_addpic_unfocused);
			mImage2IV.setImageResource(R.mipmap.gridview_addpic_unfocused);
			mImage3IV.setImageResource(R.mipmap.gridview_addpic_unfocused);
			mImage1IV.setVisibility(View.VISIBLE);
			mImage2IV.setVisibility(View.INVISIBLE);
			mImage3IV.setVisibility(View.INVISIBLE);
		} else if (mAllImagePath.size() == 1) {
			mImage1IV.setImageResource(R.mipmap.gridview_addpic_unfocused);
			mImage2IV.setImageResource(R.mipmap.gridview_addpic_unfocused);
			mImage3IV.setImageResource(R.mipmap.gridview_addpic_unfocused);
			mImage1IV.setVisibility(View.VISIBLE);
			mImage2IV.setVisibility(View.VISIBLE);
			mImage3IV.setVisibility(View.INVISIBLE);
			LocalImageLoader.getInstance().loadImage(
					mAllImagePath.get(0), mImage1IV);
		} else if (mAllImagePath.size() == 2) {
			mImage1IV.setImageResource(R.mipmap.gridview_addpic_unfocused);
			mImage2IV.setImageResource(R.mipmap.gridview_addpic_unfocused);
			mImage3IV.setImageResource(R.mipmap.gridview_addpic_unfocused);
			mImage1IV.setVisibility(View.VISIBLE);
			mImage2IV.setVisibility(View.VISIBLE);
			mImage3IV.setVisibility(View.VISIBLE);
			LocalImageLoader.getInstance().loadImage(
					mAllImagePath.get(0), mImage1IV);
			LocalImageLoader.getInstance().loadImage(
					mAllImagePath.get(1), mImage2IV);
		} else if (mAllImagePath.size() == 3) {
			mImage1IV.setImageResource(R.mipmap.gridview_addpic_unfocused);
			mImage2IV.setImageResource(R.mipmap.gridview_addpic_unfocused);
			mImage3IV.setImageResource(R.mipmap.gridview_addpic_unfocused);
			mImage1IV.setVisibility(View.VISIBLE);
			mImage2IV.setVisibility(View.VISIBLE);
			mImage3IV.setVisibility(View.VISIBLE);
			LocalImageLoader.getInstance().loadImage(
					mAllImagePath.get(0), mImage1IV);
			LocalImageLoader.getInstance().loadImage(
					mAllImagePath.get(1), mImage2IV);
			LocalImageLoader.getInstance().loadImage(
					mAllImagePath.get(2), mImage3IV);
		}
	}

	/**
	 * Deletes children depth-first and stops at the first one that cannot be removed, returning
	 * false and leaving the rest; a plain file is simply deleted.
	 */
	private static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * 旋转图片
	 * 
	 * @param bm
	 *            所要转换的bitmap
	 * @param degrees
	 *            旋转角度
	 * @return 旋转后的图片
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degrees) {
		Bitmap returnBm = null;

		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		try {
			// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
			Log.v("bm", "2==>" + bm.toString());
			Log.v("bm", "2==>" + bm.getWidth());
			returnBm = Bitmap
					.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix,
							true);
		} catch (OutOfMemoryError e) {
		}
		// If the rotated copy cannot be allocated, the unrotated bitmap is returned.
		if (returnBm == null) {
			returnBm = bm;
		}
		// The source is recycled only when a distinct bitmap came back, so callers must use the
		// returned bitmap and never bm afterwards.
		if (bm != returnBm) {
			bm.recycle();
		}
		return returnBm;
	}

	/**
	 * 读取图片的旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return 图片的旋转角度
	 */
	private int getBitmapDegree(String path) {
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// EXIF orientations other than the three pure rotations, including mirrored ones, and
			// unreadable files give 0, so compress leaves the image as decoded.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end, and session resume and pause, are reported in pairs from onResume
		// and onPause.
		MobclickAgent.onPageStart("FeedBackActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FeedBackActivity");
		MobclickAgent.onPause(this);
	}

}
