/*
 * Runs an interactive face liveness check in a fragment. onAttach copies the license and model
 * assets into app storage. onActivityCreated initialises the liveness SDK, starts detection, and
 * launches a single-thread worker that loops doMotion to feed camera preview frames into the SDK.
 * The SDK answers through mLivenessListener, whose callbacks move to the UI thread to update the
 * prompt text, step icons, motion pager and timer, and to report success or failure through
 * livenessCallback. onPause stops the worker and cancels the SDK, and onResume restarts both only
 * if a detection was running. The UI thread and the worker share the mIsStopped and startInputData
 * flags, which gate frame input.
 */
package com.priverel.iam.mfa.android.sdk.faceprint.fragment;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priverel.iam.mfa.android.sdk.R;
import com.priverel.iam.mfa.android.sdk.faceprint.util.MediaController;
import com.priverel.iam.mfa.android.sdk.faceprint.util.MotionLivenessImageHolder;
import com.priverel.iam.mfa.android.sdk.faceprint.view.CircleTimeView;
import com.priverel.iam.mfa.android.sdk.faceprint.view.FixedSpeedScroller;
import com.priverel.iam.mfa.android.sdk.faceprint.view.MotionPagerAdapter;
import com.priverel.iam.mfa.android.sdk.faceprint.view.TimeViewContoller;
import com.sensetime.senseid.sdk.liveness.interactive.InteractiveLivenessApi;
import com.sensetime.senseid.sdk.liveness.interactive.OnLivenessListener;
import com.sensetime.senseid.sdk.liveness.interactive.common.camera.CameraPreviewView;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;
import com.sensetime.senseid.sdk.liveness.interactive.common.util.DeviceUtil;
import com.sensetime.senseid.sdk.liveness.interactive.common.util.FileUtil;
import com.sensetime.senseid.sdk.liveness.interactive.type.BoundInfo;
import com.sensetime.senseid.sdk.liveness.interactive.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.interactive.type.FaceState;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class FacePrintFragment extends LivenessFragment {

  private static final String API_KEY = "YOUR_API_KEY";
  private static final String API_SECRET = "YOUR_API_SECRET";
  private static final String LICENSE_FILE_NAME = "SenseID_Motion_Liveness.lic";
  private static final String MODEL_FILE_NAME = "SenseID_Motion_Liveness.model";
  /**
   * Unselected icon for each step, indexed by position in mSequences; initDetectLayout reads
   * indexes 0 to mSequences.length - 1, so the sequence can hold at most ten motions.
   */
  private static final int[] STEP_PIC_NORMAL =
      new int[] {
          R.drawable.common_step_1_normal,
          R.drawable.common_step_2_normal,
          R.drawable.common_step_3_normal,
          R.drawable.common_step_4_normal,
          R.drawable.common_step_5_normal,
          R.drawable.common_step_6_normal,
          R.drawable.common_step_7_normal,
          R.drawable.common_step_8_normal,
          R.drawable.common_step_9_normal,
          R.drawable.common_step_10_normal
      };
  /**
   * Selected icon for each step, with the same indexing; onAligned and onMotionSet switch a step's
   * icon between this array and STEP_PIC_NORMAL.
   */
  private static final int[] STEP_PIC_SELECTED =
      new int[] {
          R.drawable.common_step_1_selected,
          R.drawable.common_step_2_selected,
          R.drawable.common_step_3_selected,
          R.drawable.common_step_4_selected,
          R.drawable.common_step_5_selected,
          R.drawable.common_step_6_selected,
          R.drawable.common_step_7_selected,
          R.drawable.common_step_8_selected,
          R.drawable.common_step_9_selected,
          R.drawable.common_step_10_selected
      };

  /**
   * Set by copyFile during onAttach and read by initData in onActivityCreated, which the fragment
   * lifecycle calls later.
   */
  private String licenseFilePath;
  private String modelFilePath;
  /**
   * Stays true until initData or onResume starts detection; the worker's loop ends once doMotion
   * sees it true.
   */
  private boolean mIsStopped = true;
  private boolean mIsVoiceOn = false;

  /**
   * Passed as the difficulty to every InteractiveLivenessApi.start call in this class.
   */
  private int mDifficulty = 2;
  // 动作序列
  private int[] mSequences = new int[] {0, 1, 3, 2};
  /**
   * Index into mSequences of the motion the SDK last set through onMotionSet; -1 until the first
   * motion is set.
   */
  private int mCurrentMotionIndex = -1;

  /**
   * startDetectThread creates this executor, mRunnable and mFuture together, and destroyExecutor
   * clears them together.
   */
  private ExecutorService mLivenessExecutor = null;
  private MotionRunnable mRunnable = null;
  private Future mFuture = null;

  private TextView mNoteTextView = null;
  private View mDetectLayout = null;

  private ImageView mLoadingView = null;
  private ViewPager mAnimationView = null;
  private ViewGroup mStepsView = null;

  private CameraPreviewView mCameraPreviewView = null;
  private TimeViewContoller mTimerViewContoller = null;

  /**
   * Passed as the screen size with every frame in doMotion.
   */
  private Size screenSize = null;
  private ImageView background = null;
  /**
   * Written on the UI thread by onAligned, the delayed runnable, onPause and onResume, and read by the
   * worker in doMotion.
   */
  private volatile boolean startInputData = false;
  /** Set when onPause stops a running detection, so that onResume starts it again. */
  private boolean mResumeDetection = false;
  /** Runs onAligned's delayed restore; onDestroy drops what is still pending. */
  private final Handler mHandler = new Handler(Looper.getMainLooper());

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    copyFile(activity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                           Bundle savedInstanceState) {
    // A failed check is reported, but the view is still inflated and returned.
    if (!checkPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      livenessCallback.onFailed(RESULT_CODE_NO_PERMISSIONS);
    }
    View view = inflater
        .inflate(R.layout.common_faceprint, parent, false);
    return initView(view);
  }

  @NonNull
  private View initView(View view) {
    background = view.findViewById(R.id.background);
    background.setImageDrawable(getResources().getDrawable(R.drawable.common_background));
    // 界面基本信息初始化
    mNoteTextView = view.findViewById(R.id.txt_note);
    mLoadingView = view.findViewById(R.id.iv_loading);
    Glide.with(mAct).load(R.drawable.loading).into(mLoadingView);

    //初始化预览界面
    screenSize = new Size(DeviceUtil.getScreenSize(mAct).getWidth(), DeviceUtil.getScreenSize(mAct).getHeight());
    // Requests a 640x480 preview, the same size doMotion declares for each frame it passes to
    // inputData.
    initCameraView(view.findViewById(R.id.camera_preview), true, new Size(640, 480), DeviceUtil.getScreenSize(mAct));
    mCameraPreviewView = view.findViewById(R.id.camera_preview);
    mDetectLayout = view.findViewById(R.id.layout_detect);

    initDetectLayout();
    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    initData();
  }

  @Override
  public void onPause() {

    // Recorded before mIsStopped is forced to true, so it captures whether detection was running
    // when the pause began.
    mResumeDetection = !mIsStopped;
    mIsStopped = true;
    startInputData = false;
    if (mTimerViewContoller != null) {
      mTimerViewContoller.stop();
    }
    dismissLoadingView();
    MediaController.getInstance().release();
    InteractiveLivenessApi.cancel();
    // mIsStopped is already true at this point, so the worker's loop ends at its next doMotion
    // check even if the wait below times out.
    destroyExecutor();
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Starts again what onPause stopped: the SDK's detection and the worker that feeds it frames.
    if (mResumeDetection) {
      mResumeDetection = false;
      // Uses a null sequence, as initData's first start does; onAligned later switches the SDK to
      // mSequences.
      ResultCode ret = InteractiveLivenessApi.start(null, mDifficulty);
      if (ret != ResultCode.OK) {
        livenessCallback.onFailed(convertResultCode(ret));
        return;
      }
      mIsStopped = false;
      startInputData = true;
      startDetectThread();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops onAligned's pending 500 ms restore so that it cannot touch the background view after
    // destroy.
    mHandler.removeCallbacksAndMessages(null);
    if (mTimerViewContoller != null) {
      mTimerViewContoller.setCallBack(null);
      mTimerViewContoller = null;
    }
  }

  private void initData() {
    // 初始化活体检测SDK
    ResultCode ret = InteractiveLivenessApi.init(mAct, API_KEY, API_SECRET,
        licenseFilePath, modelFilePath, mLivenessListener);
    // On an init failure, mIsStopped stays true and no worker is started.
    if (ret != ResultCode.OK) {
      livenessCallback.onFailed(convertResultCode(ret));
      return;
    }

    // 指定使用默认建议的动作序列
    ret = InteractiveLivenessApi.start(null, mDifficulty);
    if (ret != ResultCode.OK) {
      livenessCallback.onFailed(convertResultCode(ret));
      return;
    }

    mIsStopped = false;
    startInputData = true;
    //启动检测线程
    startDetectThread();
  }

  private void initDetectLayout() {
    mStepsView = mDetectLayout.findViewById(R.id.layout_steps);
    // Adds one step icon per motion, so child i of mStepsView is step i; with the four-entry
    // sequence, that gives four icons.
    for (int i = 0; i < mSequences.length; i++) {
      ImageView image = (ImageView) LayoutInflater.from(mAct)
          .inflate(R.layout.common_faceprint_step, mStepsView, false);
      image.setImageResource(STEP_PIC_NORMAL[i]);
      mStepsView.addView(image);
    }

    mAnimationView = mDetectLayout.findViewById(R.id.pager_action);
    // Swallows every touch so the user cannot swipe between pages; only onMotionSet changes the
    // page.
    mAnimationView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });

    MotionPagerAdapter motionPagerAdapter = new MotionPagerAdapter(mSequences);
    mAnimationView.setAdapter(motionPagerAdapter);
    // Replaces ViewPager's private mScroller through reflection so that page changes run at
    // FixedSpeedScroller's speed; if the field cannot be found or set, the exception is printed
    // and the default scroller stays.
    try {
      Field scrollerField;
      scrollerField = ViewPager.class.getDeclaredField("mScroller");
      scrollerField.setAccessible(true);
      FixedSpeedScroller scroller = new FixedSpeedScroller(mAnimationView.getContext());
      scrollerField.set(mAnimationView, scroller);
    } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
      e.printStackTrace();
    }

    CircleTimeView timeView = mDetectLayout.findViewById(R.id.time_view);
    mTimerViewContoller = new TimeViewContoller(timeView);
    mTimerViewContoller.setCallBack(new TimeViewContoller.CallBack() {
      @Override
      public void onTimeEnd() {
        // don't currently needed
      }
    });
  }

  /**
   * Every call builds a new executor, so any earlier one must be torn down first; onPause does
   * this through destroyExecutor before onResume calls here again.
   */
  private void startDetectThread() {
    mRunnable = new MotionRunnable(this);
    mLivenessExecutor = Executors.newSingleThreadExecutor();
    mFuture = mLivenessExecutor.submit(mRunnable);
  }

  private void destroyExecutor() {
    // Clearing the runnable's fragment reference makes its while condition fail at the next check,
    // even while the executor is still winding down.
    if (mRunnable != null) {
      mRunnable.releaseFragment();
      mRunnable = null;
    }

    if (mFuture != null) {
      // cancel(true) interrupts the worker, which may be inside the 10 ms sleep in doMotion;
      // awaitTermination then waits up to 100 ms and moves on whether or not the thread has ended.
      mFuture.cancel(true);
      mFuture = null;
    }
    if (mLivenessExecutor == null) {
      return;
    }
    mLivenessExecutor.shutdown();

    try {
      mLivenessExecutor.awaitTermination(100, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    mLivenessExecutor = null;
  }

  /**
   * One worker iteration: it returns false to end the loop. When no preview frame is available, it
   * sleeps 10 ms and returns true so the loop polls again. While startInputData is false, for
   * example during the 500 ms after onAligned, a fetched frame is dropped.
   */
  private boolean doMotion() {

    if (mIsStopped) {
      return false;
    }
    byte[] nv21Bytes = getPreviewData();
    if (nv21Bytes == null) {
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      return true;
    }

    // The bound is a circle centred in the preview's parent view, with a radius of one third of
    // its width; for a 1080x1920 parent, the centre is (540, 960) and the radius is 360.
    if (nv21Bytes != null && startInputData) {
      View previewFrame = (View) mCameraPreviewView.getParent();
      int previewFrameWidth = previewFrame.getWidth();
      int previewFrameHeight = previewFrame.getHeight();
      int previewWidth = mCameraPreviewView.getWidth();
      int previewHeight = mCameraPreviewView.getHeight();

      // 当前设备采集方向
      int orientation = getCameraOrientation();

      InteractiveLivenessApi.inputData(nv21Bytes, PixelFormat.NV21,
          new Size(640, 480), screenSize, new Size(previewWidth, previewHeight)
          , true, orientation, new BoundInfo(previewFrameWidth / 2, previewFrameHeight / 2, previewFrameWidth / 3));
    }

    // Checked again after inputData so that a stop requested meanwhile ends the loop right away.
    return !mIsStopped;
  }

  private void copyFile(Activity activity) {
    // 将License、模型文件拷贝到应用私有目录
    String fileRootPath = activity.getFilesDir().getPath() + "/sensetime/";
    this.modelFilePath = fileRootPath + MODEL_FILE_NAME;
    this.licenseFilePath = fileRootPath + LICENSE_FILE_NAME;
    File fileDir = new File(fileRootPath);
    if (!fileDir.exists()) {
      //noinspection ResultOfMethodCallIgnored
      fileDir.mkdirs();
    }
    FileUtil.copyAssetsToFile(mAct, MODEL_FILE_NAME, modelFilePath);
    FileUtil.copyAssetsToFile(mAct, LICENSE_FILE_NAME, licenseFilePath);
  }

  private void showLoadingView() {
    mLoadingView.setVisibility(View.VISIBLE);
  }

  private void dismissLoadingView() {
    mLoadingView.setVisibility(View.GONE);
  }

  private OnLivenessListener mLivenessListener = new OnLivenessListener() {

    @Override
    public void onStatusUpdate(final FaceState state, final FaceDistance distance) {
      mAct.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (FaceState.COVERED.equals(state)) {
            mNoteTextView.setText(R.string.common_face_covered);
          } else {
            if (distance == FaceDistance.CLOSE) {
              mNoteTextView.setText(R.string.common_face_too_close);
            } else if (distance == FaceDistance.FAR) {
              mNoteTextView.setText(R.string.common_face_too_far);
            } else {
              if (state == FaceState.NORMAL) {
                mNoteTextView.setText(R.string.common_detecting);
              } else {
                mNoteTextView.setText(R.string.common_tracking_missed);
              }
            }
          }
        }
      });
    }

    @Override
    public void onError(final ResultCode errCode) {
      mAct.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          livenessCallback.onFailed(convertResultCode(errCode));
        }
      });
    }

    @Override
    public void onDetectOver(final ResultCode resultCode, String message, final List imageResult) {
      // OK hands the images on; any other result is reported as a failure, as onError does.
      switch (resultCode) {
        case OK:

          mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // The null check covers the case where onDestroy has already cleared the timer
              // controller before this posted runnable runs.
              if (mTimerViewContoller != null) {
                mTimerViewContoller.setCallBack(null);
                mTimerViewContoller.hide();
              }

              MotionLivenessImageHolder.setImageData(imageResult);
              livenessCallback.onSuccess();
            }
          });
          break;
        default:
          mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              livenessCallback.onFailed(convertResultCode(resultCode));
            }
          });
      }
    }

    @Override
    public void onOnlineCheckBegin() {
      mAct.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          showLoadingView();
          if (mCameraUtil != null) {
            mCameraUtil.setOnCameraListener(null);
            mCameraUtil.releaseCamera();
          }
          mDetectLayout.setVisibility(View.INVISIBLE);
          if (mTimerViewContoller != null) {
            mTimerViewContoller.setCallBack(null);
            mTimerViewContoller.hide();
          }

          if (mIsVoiceOn) {
            MediaController.getInstance().release();
          }
        }
      });

    }

    @Override
    public void onAligned() {
      // Shows the success background and pauses frame input for 500 ms; mHandler then restores
      // input and the normal background, unless onDestroy has removed the pending restore.
      mAct.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          background.setImageDrawable(getResources().getDrawable(R.drawable.common_background_success));
          startInputData = false;
          mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              startInputData = true;
              background.setImageDrawable(getResources().getDrawable(R.drawable.common_background));
            }
          }, 500);
        }
      });

      mAct.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          mNoteTextView.setVisibility(View.GONE);
          mDetectLayout.setVisibility(View.VISIBLE);

          // Highlights the step that was current before the restart, if any.
          if (mCurrentMotionIndex > -1) {
            ((ImageView) mStepsView.getChildAt(mCurrentMotionIndex)).setImageResource(STEP_PIC_SELECTED[mCurrentMotionIndex]);
          }

          // 使用指定的动作序列开始检测
          ResultCode ret = InteractiveLivenessApi.start(mSequences, mDifficulty);
          // A failed restart is reported, but the detection layout shown above stays visible.
          if (ret != ResultCode.OK) {
            livenessCallback.onFailed(convertResultCode(ret));
          }
        }
      });
    }

    @Override
    public void onMotionSet(final int index, final int totalIndex) {
      // Stored on the SDK's calling thread before posting, so the voice prompt below reads the
      // same index that the UI update uses.
      mCurrentMotionIndex = index;
      mAct.runOnUiThread(new Runnable() {
        @Override
        public void run() {//切换到对应的动作动画提示
          mAnimationView.setCurrentItem(index, true);
          // Resets the previous step to normal before selecting the new one; for index 2, step 1
          // returns to normal and step 2 becomes selected.
          if (index > 0) {
            ((ImageView) mStepsView.getChildAt(index - 1)).setImageResource(STEP_PIC_NORMAL[index - 1]);
          }
          ((ImageView) mStepsView.getChildAt(index)).setImageResource(STEP_PIC_SELECTED[index]);
          // Restarts the countdown for each new motion.
          mTimerViewContoller.start(true);
        }
      });

      if (mIsVoiceOn)//播放语音提示语
      {
        MediaController.getInstance().playNotice(mAct, mSequences[mCurrentMotionIndex]);
      }
    }
  };

  /**
   * Worker loop held by the executor: run calls doMotion back to back, without waiting, until it
   * returns false or releaseFragment clears the reference.
   */
  private static class MotionRunnable implements Runnable {

    private FacePrintFragment facePrintFragment;

    MotionRunnable(FacePrintFragment facePrintFragment) {
      this.facePrintFragment = facePrintFragment;
    }

    @Override
    public void run() {
      while (facePrintFragment != null && facePrintFragment.doMotion()) {
      }
    }

    public void releaseFragment() {
      facePrintFragment = null;
    }
  }
}
