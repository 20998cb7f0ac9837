/*
 * Runs a full-screen image eraser. onCreate shows a background, then loads a statically supplied
 * bitmap on a worker thread: a copy is kept, a 42 dp transparent border is added, and the result
 * is fitted to the canvas area. initEraseView then builds an EraseView, a tinted overlay and a
 * surface view. Buttons switch EraseView between numbered modes, seek bars feed it offset, radius
 * and threshold, and undo and redo run behind short progress dialogs. Saving reverses the border
 * and scaling, merges the edit with the kept copy, and publishes it in a static field of the
 * effect activity named by the intent extra. Static fields carry the input, output, sizes,
 * background and shader between this class and other code.
 */
package com.welnorel.pixart.effect.erase_tool;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welnorel.pixart.R;
import com.welnorel.pixart.effect.activity.DripEffectActivity;
import com.welnorel.pixart.effect.activity.FramesActivity;
import com.welnorel.pixart.effect.activity.NeonActivity;
import com.welnorel.pixart.effect.activity.WingsActivity;
import com.welnorel.pixart.effect.motion_tool.MotionEffectActivity;

import base.BaseActivity;

import eraser.EraseSView;
import eraser.EraseView;
import eraser.ZoomTouchListener;

import helper.Constants;
import helper.ScreenUtils;

import utils.CrashHandler;
import utils.ImageUtils;
import utils.Selection;

/**
 * One onClick method handles every registered view. The editor lives in eraseView, which stays
 * null until the delayed import in onCreate succeeds and initEraseView runs.
 */
public class StickerEraseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * importedBitmap is the input that loadImportedImage reads; if it is null, the import fails.
     * It is then replaced by its padded, fitted copy. resultBitmap holds the last saved output.
     */
    public static Bitmap importedBitmap, resultBitmap;
    /**
     * A full-size decode of the background drawable currently shown, updated together with
     * bgState.
     */
    public static Bitmap bgBitmap;
    /**
     * Ranges from 1 to 6 and selects which of six background drawables is on screen.
     * switchBackground cycles it and onCreate resets it to 1.
     */
    public static int bgState = 1;
    public EraseView eraseView;
    private EraseSView eraseSurface;
    public ImageView overlayImage;
    public ImageView backgroundImage;
    /**
     * An unpadded, mutable copy of the input made before padding. createPatternBitmap draws it and
     * the save path merges the edited result over it.
     */
    public Bitmap originalBitmap;
    /**
     * Written by the import worker thread and read by the dialog's dismiss listener to choose
     * between the error path and editor setup.
     */
    public boolean importFailed = false;
    /**
     * Gates the guided hints in animateToolPanel and onClick. onCreate sets it to false before
     * anything reads it.
     */
    public boolean isTutorial = true;
    /**
     * The input size before padding, used by createPatternBitmap and by the save path to undo the
     * border and scaling.
     */
    public static int imageWidth, imageHeight;
    /**
     * A repeating shader over the plain padded image scaled to the canvas area, rebuilt on every
     * createPatternBitmap call.
     */
    public static BitmapShader patternShader;
    /**
     * An intent extra that the save path compares with the Constants effect names to pick which
     * activity receives the result.
     */
    private String effectType;
    public Animation slideUpAnim, slideDownAnim, scaleAnim;
    public RelativeLayout mainLayout;
    /**
     * The canvas area: the display width, and the display height minus 120 dp, both set in
     * onCreate before any bitmap is fitted.
     */
    public int screenWidth, canvasHeight;
    ImageView bgButton, brushButton, eraseButton, restoreButton, lassoButton,
            zoomButton, undoButton, redoButton;
    public ImageView autoButton, saveButton, backButton;
    public RelativeLayout autoLayout, colorLayout, lassoLayout, bwLayout, descLayout,
            autoButtonLayout, eraseButtonLayout, restoreButtonLayout,
            lassoButtonLayout, insideCutLayout, outsideCutLayout;
    private LinearLayout lassoCutLayout;
    public RelativeLayout downLayout, upLayout, upArrowLayout, downButtonsLayout,
            offsetSeekBarLayout, seekContainerLayout;
    private LinearLayout thresholdSeekLayout;
    private LinearLayout offsetSeekLayout;
    public TextView headerText, descText;
    public TextView autoText1, lassoText1, eraseText1, restoreText1, zoomText1;
    public TextView autoText, lassoText, eraseText, restoreText, zoomText;
    public TextView undoText, redoText;
    /**
     * All three offset bars map progress to an offset of progress minus 150. The radius bar adds 2
     * to its progress and the threshold bar adds 10.
     */
    private SeekBar eraseOffsetSeekBar, autoOffsetSeekBar, lassoOffsetSeekBar, radiusSeekBar,
            thresholdSeekBar;

    private View[] modeLayouts = new View[5];
    private View[] modeInnerLayouts = new View[5];

    /**
     * Each call moves bgState one step through 1 to 6 and wraps back to 1. The view shows the
     * drawable the button icon was previewing, and the icon then previews the next one. From state
     * 1, the view gets tbg1 scaled to the canvas, the icon becomes tbg2 and bgState becomes 2.
     * From state 6, it wraps to tbg with the tbg1 icon.
     */
    private void switchBackground() {

        if (bgState == 1) {
            bgState = 2;
            backgroundImage.setImageBitmap(null);
            backgroundImage.setImageBitmap(ImageUtils.decodeScaledResource(this,
                    R.drawable.tbg1, screenWidth, canvasHeight));
            bgButton.setImageResource(R.drawable.tbg2);
            // Decoded at full resource size, unlike the copy fitted to screenWidth by canvasHeight
            // that backgroundImage shows.
            bgBitmap = ImageUtils.decodeResource(this,
                    R.drawable.tbg1);
        } else if (bgState == 2) {
            bgState = 3;
            backgroundImage.setImageBitmap(null);
            backgroundImage.setImageBitmap(ImageUtils.decodeScaledResource(this,
                    R.drawable.tbg2, screenWidth, canvasHeight));
            bgButton.setImageResource(R.drawable.tbg3);
            bgBitmap = ImageUtils.decodeResource(this,
                    R.drawable.tbg2);
        } else if (bgState == 3) {
            bgState = 4;
            backgroundImage.setImageBitmap(null);
            backgroundImage.setImageBitmap(ImageUtils.decodeScaledResource(this,
                    R.drawable.tbg3, screenWidth, canvasHeight));
            bgButton.setImageResource(R.drawable.tbg4);
            bgBitmap = ImageUtils.decodeResource(this,
                    R.drawable.tbg3);
        } else if (bgState == 4) {
            bgState = 5;
            backgroundImage.setImageBitmap(null);
            backgroundImage.setImageBitmap(ImageUtils.decodeScaledResource(this,
                    R.drawable.tbg4, screenWidth, canvasHeight));
            bgButton.setImageResource(R.drawable.tbg5);
            bgBitmap = ImageUtils.decodeResource(this,
                    R.drawable.tbg4);
        } else if (bgState == 5) {
            bgState = 6;
            backgroundImage.setImageBitmap(null);
            backgroundImage.setImageBitmap(ImageUtils.decodeScaledResource(this,
                    R.drawable.tbg5, screenWidth, canvasHeight));
            bgButton.setImageResource(R.drawable.tbg);
            bgBitmap = ImageUtils.decodeResource(this,
                    R.drawable.tbg5);
        } else if (bgState == 6) {
            bgState = 1;
            backgroundImage.setImageBitmap(null);
            backgroundImage.setImageBitmap(ImageUtils.decodeScaledResource(this,
                    R.drawable.tbg, screenWidth, canvasHeight));
            bgButton.setImageResource(R.drawable.tbg1);
            bgBitmap = ImageUtils.decodeResource(this,
                    R.drawable.tbg);
        }
    }

    /**
     * Looks up the controls, registers this activity as click listener for the buttons and the two
     * cut choices, and installs the seek bar listeners. It must run after setContentView, because
     * each lookup reads the inflated layout.
     */
    private void bindViews() {
        upArrowLayout = findViewById(R.id.up_rel_arrow);
        autoLayout = findViewById(R.id.rel_auto);
        colorLayout = findViewById(R.id.rel_color);
        bwLayout = findViewById(R.id.rel_bw);
        lassoLayout = findViewById(R.id.rel_lasso);
        // Kept only as a local; neither this layout nor zoomButtonLayout is stored in a field.
        RelativeLayout zoomLayout = findViewById(R.id.rel_zoom);
        descLayout = findViewById(R.id.rel_desc);
        offsetSeekBarLayout = findViewById(R.id.offset_seekbar_lay);
        seekContainerLayout = findViewById(R.id.rel_seek_container);
        autoButtonLayout = findViewById(R.id.rel_auto_btn);
        eraseButtonLayout = findViewById(R.id.rel_erase_btn);
        restoreButtonLayout = findViewById(R.id.rel_restore_btn);
        lassoButtonLayout = findViewById(R.id.rel_lasso_btn);
        RelativeLayout zoomButtonLayout = findViewById(R.id.rel_zoom_btn);
        headerText = findViewById(R.id.headertext);
        descText = findViewById(R.id.txt_desc);
        mainLayout = findViewById(R.id.main_rel);
        thresholdSeekLayout = findViewById(R.id.lay_threshold_seek);
        offsetSeekLayout = findViewById(R.id.lay_offset_seek);
        lassoCutLayout = findViewById(R.id.lay_lasso_cut);
        insideCutLayout = findViewById(R.id.inside_cut_lay);
        outsideCutLayout = findViewById(R.id.outside_cut_lay);
        undoButton = findViewById(R.id.btn_undo);
        redoButton = findViewById(R.id.btn_redo);
        upButton = findViewById(R.id.btn_up);
        upLayout = findViewById(R.id.rv_up);
        downButtonsLayout = findViewById(R.id.rel_down_btns);
        downLayout = findViewById(R.id.rel_down);
        autoButton = findViewById(R.id.btn_auto);
        eraseButton = findViewById(R.id.btn_erase);
        restoreButton = findViewById(R.id.btn_restore);
        lassoButton = findViewById(R.id.btn_lasso);
        zoomButton = findViewById(R.id.btn_zoom);
        backButton = findViewById(R.id.btn_back);
        saveButton = findViewById(R.id.save_image_btn);
        bgButton = findViewById(R.id.btn_bg);
        brushButton = findViewById(R.id.btn_brush);
        backgroundImage = findViewById(R.id.tbg_img);
        undoText = findViewById(R.id.txt_undo);
        redoText = findViewById(R.id.txt_redo);

        upButton.setOnClickListener(this);
        downLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        // Both start disabled; updateUndoRedoButton changes their state when EraseView reports
        // undo or redo steps.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        saveButton.setOnClickListener(this);
        bgButton.setOnClickListener(this);
        eraseButton.setOnClickListener(this);
        autoButton.setOnClickListener(this);
        lassoButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
        insideCutLayout.setOnClickListener(this);
        outsideCutLayout.setOnClickListener(this);

        modeLayouts[0] = findViewById(R.id.lay_auto_btn);
        modeLayouts[1] = findViewById(R.id.lay_erase_btn);
        modeLayouts[2] = findViewById(R.id.lay_restore_btn);
        modeLayouts[3] = findViewById(R.id.lay_lasso_btn);
        modeLayouts[4] = findViewById(R.id.lay_zoom_btn);

        modeInnerLayouts[0] = findViewById(R.id.auto_btn_lay1);
        modeInnerLayouts[1] = findViewById(R.id.erase_btn_lay1);
        modeInnerLayouts[2] = findViewById(R.id.restore_btn_lay1);
        modeInnerLayouts[3] = findViewById(R.id.lasso_btn_lay1);
        modeInnerLayouts[4] = findViewById(R.id.zoom_btn_lay1);


        eraseOffsetSeekBar = findViewById(R.id.offset_seekbar);
        autoOffsetSeekBar = findViewById(R.id.offset_seekbar1);
        lassoOffsetSeekBar = findViewById(R.id.offset_seekbar2);
        // Each offset listener checks eraseView for null, because the bar can move before
        // initEraseView builds the editor.
        eraseOffsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (eraseView != null) {
                    // Progress 150 gives offset 0, 225 gives 75, and 0 gives -150.
                    eraseView.setOffset(progress - 150);
                    eraseView.invalidate();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Uses the same mapping as the erase bar; showModeControls seeds it from the current
        // offset when auto mode opens.
        autoOffsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (eraseView != null) {
                    eraseView.setOffset(progress - 150);
                    eraseView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Uses the same mapping again, for the bar in the lasso panel.
        lassoOffsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (eraseView != null) {
                    eraseView.setOffset(progress - 150);
                    eraseView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        radiusSeekBar = findViewById(R.id.radius_seekbar);

        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (eraseView != null) {
                    // The radius is progress plus 2, so the smallest radius is 2; the initial
                    // progress of 18 gives 20.
                    eraseView.setRadius(progress + 2);
                    eraseView.invalidate();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        thresholdSeekBar = findViewById(R.id.threshold_seekbar);
        // onProgressChanged is empty, so the threshold is pushed and applied once per drag, when
        // the user releases the bar.
        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (eraseView != null) {
                    // The threshold is progress plus 10, so releasing at 20 sets 30. A setProgress
                    // call alone never reaches this method.
                    eraseView.setThreshold(seekBar.getProgress() + 10);
                    eraseView.applyThreshold();
                }

            }
        });
    }

    /**
     * The button that opens the tool panel; bindViews binds it with the other buttons.
     */
    ImageView upButton;

    @SuppressLint("WrongConstant")
    private void animateToolPanel(boolean show) {
        if (show) {
            if (upLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            upLayout.setVisibility(View.VISIBLE);
            upLayout.startAnimation(slideUpAnim);
            // Set after startAnimation, and each call replaces any earlier listener on the shared
            // slideUpAnim object.
            slideUpAnim.setAnimationListener(new Animation.AnimationListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onAnimationEnd(Animation animation) {

                    downButtonsLayout.setVisibility(View.INVISIBLE);
                    // In tutorial mode, the arrow hint goes away and both the auto hint and the
                    // auto button pulse with scaleAnim.
                    if (isTutorial) {
                        upArrowLayout.setVisibility(View.GONE);
                        upArrowLayout.clearAnimation();
                        autoLayout.setVisibility(View.VISIBLE);
                        autoLayout.startAnimation(scaleAnim);
                        autoButton.setEnabled(true);
                        autoButtonLayout.startAnimation(scaleAnim);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });
        } else {
            // While isTutorial is set, hiding is refused and the panel stays open.
            if (isTutorial || upLayout.getVisibility() != View.VISIBLE) {
                return;
            }
            upLayout.startAnimation(slideDownAnim);
            slideDownAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    downButtonsLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    upLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }


    /**
     * Builds two bitmaps of the padded size from originalBitmap: a tinted one, returned for the
     * overlay, and a plain one, wrapped into the static repeating patternShader. Both are fitted
     * with the same resizeBitmap call that import applies to the padded image. The argument
     * supplies only the bitmap config. If pixel is 84, a 500 by 400 input gives 668 by 568 bitmaps
     * with the image drawn at (84, 84).
     */
    public Bitmap createPatternBitmap(Bitmap bitmap) {
        Paint tintPaint = new Paint();
        tintPaint.setColor(Color.GREEN);
        // Green at alpha 80 out of 255 gives a translucent tint, so the image stays visible
        // beneath it.
        tintPaint.setAlpha(80);
        int pixel = ImageUtils.dpToPx(this, 42f);

        Bitmap tintedPatternBitmap = Bitmap.createBitmap(imageWidth + pixel + pixel, imageHeight + pixel + pixel, bitmap.getConfig());
        Canvas tintedCanvas = new Canvas(tintedPatternBitmap);
        tintedCanvas.drawColor(Color.TRANSPARENT);
        tintedCanvas.drawBitmap(originalBitmap, pixel, pixel, null);
        // The tint covers only the image area, not the transparent border around it.
        tintedCanvas.drawRect(pixel, pixel, imageWidth + pixel, imageHeight + pixel, tintPaint);

        Bitmap patternBitmap = Bitmap.createBitmap(imageWidth + pixel + pixel, imageHeight + pixel + pixel, bitmap.getConfig());
        Canvas canvas = new Canvas(patternBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(originalBitmap, pixel, pixel, null);
        // The untinted bitmap feeds the shader only; this method returns the tinted one.
        patternShader = new BitmapShader(ImageUtils.resizeBitmap(patternBitmap, screenWidth, canvasHeight), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return ImageUtils.resizeBitmap(tintedPatternBitmap, screenWidth, canvasHeight);
    }

    /**
     * Shows a non-cancelable progress dialog, prepares the image on a worker thread, and hands the
     * next step to the dialog's dismiss listener. On failure that listener shows a toast and
     * finishes; otherwise it calls initEraseView. The success path and both catch blocks end by
     * dismissing the dialog.
     */
    public void loadImportedImage() {
        importFailed = false;
        final ProgressDialog progressDialog = ProgressDialog.show(StickerEraseActivity.this, "",
                getResources().getString(R.string.importing_image), true);
        progressDialog.setCancelable(false);

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (importedBitmap == null) {
                        importFailed = true;
                    } else {
                        // Kept unpadded and mutable for the overlay pattern and for the merge on
                        // save.
                        originalBitmap = importedBitmap.copy(importedBitmap.getConfig(), true);
                        // The border is 42 dp on each side. createPatternBitmap and the save path
                        // recompute the same value, so their sizes and crop match this padding.
                        int pixel = ImageUtils.dpToPx(StickerEraseActivity.this, 42f);
                        imageWidth = importedBitmap.getWidth();
                        imageHeight = importedBitmap.getHeight();
                        // Pad the image with a transparent border on every side
                        Bitmap bitmap = Bitmap.createBitmap(importedBitmap.getWidth() + pixel + pixel, importedBitmap.getHeight() + pixel + pixel, importedBitmap.getConfig());
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawColor(Color.TRANSPARENT);
                        canvas.drawBitmap(importedBitmap, pixel, pixel, null);
                        importedBitmap = bitmap;
                        // Fits the padded image to the canvas if it is larger in either dimension
                        // or smaller in both. On a 1080 by 1680 canvas, 668 by 568 is smaller in
                        // both and is fitted; 1200 by 500 is too wide and is fitted; 1080 by 900
                        // matches the width exactly and is left unchanged.
                        if (importedBitmap.getWidth() > screenWidth || importedBitmap.getHeight() > canvasHeight || (importedBitmap.getWidth() < screenWidth && importedBitmap.getHeight() < canvasHeight)) {
                            importedBitmap = ImageUtils.resizeBitmap(importedBitmap, screenWidth, canvasHeight);
                        }
                    }
                    // Keeps the dialog up for at least one extra second after the work.
                    Thread.sleep(1000);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    importFailed = true;
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    importFailed = true;
                    progressDialog.dismiss();
                }

                progressDialog.dismiss();
            }
        }).start();

        // Runs when the worker dismisses the dialog and continues the UI flow from there, based on
        // importFailed.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (importFailed) {
                    Toast.makeText(StickerEraseActivity.this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // Clears the Selection statics once the image has loaded.
                    Selection.selectedName = "";
                    Selection.selectedPath = "";
                    Selection.selectedItem = null;
                    initEraseView();
                }
            }
        });
    }

    /**
     * Posts to the UI thread, so the EraseView listener may call it from any thread. It sets the
     * icon, the enabled state and the step count label together.
     */
    public void updateUndoRedoButton(final TextView textView, final int value, final ImageView imageView, final int resId, final boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setImageResource(resId);
                imageView.setEnabled(enabled);
                textView.setText(String.valueOf(value));
            }
        });
    }

    /**
     * Resets every mode icon to its plain drawable and both label rows to black. Each mode case in
     * onClick calls it right after showModeControls.
     */
    public void resetModeColors() {
        autoButton.setImageResource(R.drawable.ic_auto);
        lassoButton.setImageResource(R.drawable.ic_extract);
        eraseButton.setImageResource(R.drawable.ic_manual);
        restoreButton.setImageResource(R.drawable.ic_restore);
        zoomButton.setImageResource(R.drawable.ic_zoom_edit);

        autoText1.setTextColor(getResources().getColor(R.color.colorBlack));
        lassoText1.setTextColor(getResources().getColor(R.color.colorBlack));
        eraseText1.setTextColor(getResources().getColor(R.color.colorBlack));
        restoreText1.setTextColor(getResources().getColor(R.color.colorBlack));
        zoomText1.setTextColor(getResources().getColor(R.color.colorBlack));

        autoText.setTextColor(getResources().getColor(R.color.colorBlack));
        lassoText.setTextColor(getResources().getColor(R.color.colorBlack));
        eraseText.setTextColor(getResources().getColor(R.color.colorBlack));
        restoreText.setTextColor(getResources().getColor(R.color.colorBlack));
        zoomText.setTextColor(getResources().getColor(R.color.colorBlack));
    }

    @SuppressLint("WrongConstant")
    public void initEraseView() {
        eraseView = new EraseView(this);
        overlayImage = new ImageView(this);
        eraseView.setImageBitmap(importedBitmap);
        overlayImage.setImageBitmap(createPatternBitmap(importedBitmap));
        eraseView.setTouchEnabled(false);
        eraseView.setMODE(0);

        eraseView.invalidate();
        // eraseView is already assigned, so these calls reach the bar listeners: 225 minus 150
        // sets offset 75, and 18 plus 2 sets radius 20. The threshold bar only moves, because its
        // listener acts on release.
        eraseOffsetSeekBar.setProgress(225);
        radiusSeekBar.setProgress(18);
        thresholdSeekBar.setProgress(20);
        RelativeLayout relativeLayout = findViewById(R.id.main_rel_parent);
        // The parent's layout params are read before the surface view is added and set back after
        // mainLayout is rebuilt.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        eraseSurface = new EraseSView(StickerEraseActivity.this);
        eraseSurface.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        relativeLayout.addView(eraseSurface);
        eraseView.setEraseSView(eraseSurface);
        // Removes any views and resets any zoom scale left in mainLayout before the new pair is
        // added.
        mainLayout.removeAllViews();
        mainLayout.setScaleX(1f);
        mainLayout.setScaleY(1f);

        // Added first so that eraseView, added next, draws above it.
        mainLayout.addView(overlayImage);
        mainLayout.addView(eraseView);
        relativeLayout.setLayoutParams(params);
        eraseView.invalidate();
        // Stays hidden until restore mode; showModeControls toggles it.
        overlayImage.setVisibility(View.GONE);
        eraseView.setUndoRedoListener(new EraseView.UndoRedoListener() {

            @Override
            public void onUndoChanged(boolean undo, int count) {
                // The flag picks the active or the dimmed icon and is also passed as the enabled
                // state; count becomes the label.
                if (undo) {
                    updateUndoRedoButton(undoText, count, undoButton, R.drawable.ic_undo_new, undo);
                } else {
                    updateUndoRedoButton(undoText, count, undoButton, R.drawable.ic_undo_new1, undo);
                }

            }

            @Override
            public void onRedoChanged(boolean redo, int count) {
                if (redo) {
                    updateUndoRedoButton(redoText, count, redoButton, R.drawable.ic_redo_new, redo);
                } else {
                    updateUndoRedoButton(redoText, count, redoButton, R.drawable.ic_redo_new1, redo);
                }
            }
        });

        importedBitmap.recycle();
        eraseView.setActionListener(new EraseView.ActionListener() {
            @Override
            public void onAction(final int action) {
                runOnUiThread(new Runnable() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void run() {
                        // Action 0 hides the seek container and action 1 shows it; other codes
                        // change nothing here.
                        if (action == 0) {
                            seekContainerLayout.setVisibility(View.GONE);
                        }
                        if (action == 1) {
                            seekContainerLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onActionCompleted(final int action) {
                runOnUiThread(new Runnable() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void run() {
                        // Only completion code 5 is handled: it hides the offset bar layout that
                        // the lasso and cut buttons show.
                        if (action == 5) {
                            offsetSeekBarLayout.setVisibility(View.GONE);
                        }

                    }
                });
            }


        });
    }

    @SuppressLint("WrongConstant")
    public void showModeControls(int id) {
        if (id == R.id.lay_erase_btn) {
            eraseOffsetSeekBar.setProgress(eraseView.getOffset() + 150);
            offsetSeekLayout.setVisibility(View.VISIBLE);
            thresholdSeekLayout.setVisibility(View.GONE);
            lassoCutLayout.setVisibility(View.GONE);
            headerText.setText(getResources().getString(R.string.erase));

        }
        if (id == R.id.lay_auto_btn) {
            autoOffsetSeekBar.setProgress(eraseView.getOffset() + 150);
            offsetSeekLayout.setVisibility(View.GONE);
            thresholdSeekLayout.setVisibility(View.VISIBLE);
            lassoCutLayout.setVisibility(View.GONE);
            headerText.setText(getResources().getString(R.string.auto));
        }

        if (id == R.id.lay_lasso_btn) {
            lassoOffsetSeekBar.setProgress(eraseView.getOffset() + 150);
            offsetSeekLayout.setVisibility(View.GONE);
            thresholdSeekLayout.setVisibility(View.GONE);
            lassoCutLayout.setVisibility(View.VISIBLE);
            headerText.setText(getResources().getString(R.string.lasso));
        }
        if (id == R.id.lay_restore_btn) {
            eraseOffsetSeekBar.setProgress(eraseView.getOffset() + 150);
            offsetSeekLayout.setVisibility(View.VISIBLE);
            thresholdSeekLayout.setVisibility(View.GONE);
            lassoCutLayout.setVisibility(View.GONE);
            headerText.setText(getResources().getString(R.string.restore));
        }
        if (id == R.id.lay_zoom_btn) {
            offsetSeekLayout.setVisibility(View.GONE);
            thresholdSeekLayout.setVisibility(View.GONE);
            lassoCutLayout.setVisibility(View.GONE);
            headerText.setText(getResources().getString(R.string.zoom));


        }
        // The tinted overlay is visible only in restore mode.
        if (id == R.id.lay_restore_btn) {
            overlayImage.setVisibility(View.VISIBLE);
        } else {
            overlayImage.setVisibility(View.GONE);
        }
        // Any mode other than zoom passes mainLayout's current scale to EraseView, for example 2.0
        // after zooming in two times.
        if (id != R.id.lay_zoom_btn) {
            eraseView.applyScale(mainLayout.getScaleX());
        }


    }

    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_unsaved_work);
        dialog.setCancelable(false);
        // 90% of the screen width. On a 1080 px screen, 1080 * 90 / 100 = 972.
        int width = ScreenUtils.getScreenWidth(this) * 90 / 100;
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        if (eraseView == null && view.getId() != R.id.btn_back) {
            Toast.makeText(this, getResources().getString(R.string.import_img_warning), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            // Three ids reach each mode. Tapping the inner view whose id ends in _lay1 switches
            // the mode without collapsing the panel.
            case R.id.erase_btn_lay1:
            case R.id.rel_erase_btn:
            case R.id.btn_erase:
                showModeControls(R.id.lay_erase_btn);
                resetModeColors();
                eraseView.setTouchEnabled(true);
                // Removing the zoom listener from mainLayout returns touches to EraseView.
                mainLayout.setOnTouchListener(null);
                eraseView.setMODE(1);
                eraseView.invalidate();
                if (view.getId() != R.id.erase_btn_lay1) {
                    animateToolPanel(false);
                }
                // In tutorial mode, hides the current hint and shows the next description with a
                // pulse.
                if (isTutorial) {
                    colorLayout.setVisibility(View.GONE);
                    colorLayout.clearAnimation();
                    descText.setText(getResources().getString(R.string.drag_color));
                    descLayout.setVisibility(View.VISIBLE);
                    descLayout.startAnimation(scaleAnim);
                    eraseButtonLayout.clearAnimation();
                }
                break;
            case R.id.restore_btn_lay1:
            case R.id.rel_restore_btn:
            case R.id.btn_restore:
                showModeControls(R.id.lay_restore_btn);
                resetModeColors();
                eraseView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                eraseView.setMODE(4);
                eraseView.invalidate();
                if (view.getId() != R.id.restore_btn_lay1) {
                    animateToolPanel(false);
                }
                if (isTutorial) {
                    bwLayout.setVisibility(View.GONE);
                    bwLayout.clearAnimation();
                    descText.setText(getResources().getString(R.string.drag_bw));
                    descLayout.setVisibility(View.VISIBLE);
                    descLayout.startAnimation(scaleAnim);
                    restoreButtonLayout.clearAnimation();
                }
                break;

            case R.id.auto_btn_lay1:
            case R.id.rel_auto_btn:
            case R.id.btn_auto:
                showModeControls(R.id.lay_auto_btn);
                resetModeColors();
                eraseView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                eraseView.setMODE(2);
                eraseView.invalidate();
                if (view.getId() != R.id.auto_btn_lay1) {
                    animateToolPanel(false);
                }
                break;

            case R.id.lasso_btn_lay1:
            case R.id.rel_lasso_btn:
            case R.id.btn_lasso:
                // Lasso shows the offset bar layout before setting up the panel; completion code 5
                // hides it again.
                offsetSeekBarLayout.setVisibility(View.VISIBLE);
                showModeControls(R.id.lay_lasso_btn);
                resetModeColors();
                eraseView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                eraseView.setMODE(3);
                eraseView.invalidate();
                if (view.getId() != R.id.lasso_btn_lay1) {
                    animateToolPanel(false);
                }
                if (isTutorial) {
                    lassoLayout.setVisibility(View.GONE);
                    lassoLayout.clearAnimation();
                    descText.setText(getResources().getString(R.string.msg_draw_lasso));
                    descLayout.setVisibility(View.VISIBLE);
                    descLayout.startAnimation(scaleAnim);
                    lassoButtonLayout.clearAnimation();
                }
                break;
            case R.id.zoom_btn_lay1:
            case R.id.rel_zoom_btn:
            case R.id.btn_zoom:
                // Zoom turns EraseView touch off and lets ZoomTouchListener handle touches on
                // mainLayout.
                eraseView.setTouchEnabled(false);
                mainLayout.setOnTouchListener(new ZoomTouchListener());
                showModeControls(R.id.lay_zoom_btn);
                resetModeColors();
                eraseView.setMODE(0);
                eraseView.invalidate();
                if (view.getId() != R.id.zoom_btn_lay1) {
                    animateToolPanel(false);
                }

                break;
            case R.id.btn_up:
                animateToolPanel(true);
                break;
            case R.id.rel_down:
                animateToolPanel(false);
                break;
            case R.id.save_image_btn:
                // If getFinalBitmap returns null, the activity finishes without a result.
                resultBitmap = eraseView.getFinalBitmap();

                if (resultBitmap != null) {
                    try {
                        // Reverses the import: resize to the padded size, cut off the border,
                        // scale to the original size, then merge over originalBitmap. For a 500 by
                        // 400 input with pixel 84, the bitmap becomes 668 by 568, the crop starts
                        // at (84, 84) and measures 500 by 400, and the final scale keeps that
                        // size.
                        int pixel = ImageUtils.dpToPx(this, 42f);
                        // Crop away the padding added on import and restore the original size
                        resultBitmap = ImageUtils.resizeBitmap(resultBitmap, imageWidth + pixel + pixel, imageHeight + pixel + pixel);
                        resultBitmap = Bitmap.createBitmap(resultBitmap, pixel, pixel, resultBitmap.getWidth() - pixel - pixel, resultBitmap.getHeight() - pixel - pixel);
                        resultBitmap = Bitmap.createScaledBitmap(resultBitmap, imageWidth, imageHeight, true);
                        resultBitmap = ImageUtils.mergeBitmaps(originalBitmap, resultBitmap);

                        // Hands the result over through a static field of the activity that
                        // effectType names, compared case-insensitively. A type that matches none
                        // assigns nothing but still returns RESULT_OK.
                        if (effectType.equalsIgnoreCase(Constants.NEON)) {
                            NeonActivity.erasedBitmap = resultBitmap;
                        } else if (effectType.equalsIgnoreCase(Constants.FRAMES)) {
                            FramesActivity.erasedBitmap = resultBitmap;
                        } else if (effectType.equalsIgnoreCase(Constants.WINGS)) {
                            WingsActivity.erasedBitmap = resultBitmap;
                        } else if (effectType.equalsIgnoreCase(Constants.DRIP)) {
                            DripEffectActivity.erasedBitmap = resultBitmap;
                        } else if (effectType.equalsIgnoreCase(Constants.MOTION)) {
                            MotionEffectActivity.erasedBitmap = resultBitmap;
                        }
                        setResult(RESULT_OK);
                        finish();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        Toast.makeText(this, getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    finish();

                }

                break;
            case R.id.btn_bg:
                switchBackground();
                break;


            // The inside and outside cuts differ only in the flag passed to applyLassoCut. Both
            // show the offset bar layout and stop the pulse on both choices.
            case R.id.inside_cut_lay:
                offsetSeekBarLayout.setVisibility(View.VISIBLE);
                eraseView.applyLassoCut(true);
                insideCutLayout.clearAnimation();
                outsideCutLayout.clearAnimation();
                break;
            case R.id.outside_cut_lay:
                offsetSeekBarLayout.setVisibility(View.VISIBLE);
                eraseView.applyLassoCut(false);
                insideCutLayout.clearAnimation();
                outsideCutLayout.clearAnimation();
                break;

            case R.id.btn_undo:
                // Shows a dialog, then a worker thread posts undo to the UI thread, sleeps 500 ms
                // and dismisses the dialog, so it stays up for about half a second.
                final ProgressDialog undoDialog = ProgressDialog.show(StickerEraseActivity.this, "", getString(R.string.undoing) + "...", true);
                undoDialog.setCancelable(false);
                new Thread(new Runnable() {

                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    eraseView.undo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        undoDialog.dismiss();
                    }
                }).start();
                break;

            case R.id.btn_redo:
                // Follows the same flow as undo, calling redo instead.
                final ProgressDialog redoDialog = ProgressDialog.show(StickerEraseActivity.this, "", getString(R.string.redoing) + "...", true);
                redoDialog.setCancelable(false);
                new Thread(new Runnable() {

                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    eraseView.redo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        redoDialog.dismiss();
                    }
                }).start();
                break;

            case R.id.btn_brush:
                if (eraseView != null) {
                    // Toggles the brush shape. The icon shows the other shape: ic_square while the
                    // brush is round, ic_circles while it is square.
                    if (eraseView.isSquareBrush()) {
                        eraseView.setSquareBrush(false);
                        eraseView.invalidate();
                        brushButton.setImageResource(R.drawable.ic_square);
                    } else {
                        eraseView.setSquareBrush(true);
                        brushButton.setImageResource(R.drawable.ic_circles);
                        eraseView.invalidate();
                    }
                }
        }

    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_eraser_option);
        // Installs CrashHandler as the default handler for uncaught exceptions on every thread.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        effectType = getIntent().getStringExtra(Constants.KEY_EFFECT);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_up);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_down);
        scaleAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_scale_anim);
        bindViews();

        autoText1 = findViewById(R.id.txt_auto1);
        lassoText1 = findViewById(R.id.txt_lasso1);
        eraseText1 = findViewById(R.id.txt_erase1);
        restoreText1 = findViewById(R.id.txt_restore1);
        zoomText1 = findViewById(R.id.txt_zoom1);

        autoText = findViewById(R.id.auto_txt);
        lassoText = findViewById(R.id.txt_lasso);
        eraseText = findViewById(R.id.erase_txt);
        restoreText = findViewById(R.id.restore_txt);
        zoomText = findViewById(R.id.zoom_txt);


        isTutorial = false;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        canvasHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        // canvasHeight reserves 120 dp for controls; a 1920 px display at density 2 leaves 1920
        // minus 240, or 1680.
        canvasHeight = canvasHeight - ImageUtils.dpToPx(this, 120f);

        // State 1 matches the tbg drawable shown below, so the first switchBackground call moves
        // to tbg1.
        bgState = 1;

        // Show the background first, then import the image
        mainLayout.postDelayed(new Runnable() {
            @SuppressLint("WrongConstant")
            @Override
            public void run() {
                // Uses tbg by default and tbg3 in tutorial mode; bgState stays 1 in both cases.
                int imageId = R.drawable.tbg;
                if (isTutorial) {
                    imageId = R.drawable.tbg3;
                    backgroundImage.setImageBitmap(ImageUtils.decodeScaledResource(StickerEraseActivity.this,
                            imageId, screenWidth,
                            canvasHeight));
                } else {
                    backgroundImage.setImageBitmap(ImageUtils.decodeScaledResource(StickerEraseActivity.this, imageId,
                            screenWidth, canvasHeight));
                }

                bgBitmap = ImageUtils.decodeResource(StickerEraseActivity.this,
                        imageId);

                // The import starts only after the background is set, on the UI thread, because
                // loadImportedImage shows a dialog.
                loadImportedImage();
            }

        }, 1000);
    }

    @Override
    public void onDestroy() {
        // Recycles the static input and clears it, so the next reader of importedBitmap sees null.
        if (importedBitmap != null) {
            importedBitmap.recycle();
            importedBitmap = null;
        }

        try {
            // If the activity is not finishing, dismisses a progress dialog still showing on
            // EraseView. If eraseView was never built, the resulting NullPointerException is
            // caught and logged.
            if (!isFinishing()) {
                if (eraseView.progressDialog != null && eraseView.progressDialog.isShowing()) {
                    eraseView.progressDialog.dismiss();
                }
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }
}
