/*
 * Lets the user pick a vehicle colour with a seek bar and previews it on a car icon. The car
 * drawable is redrawn with its base colour replaced by the chosen one, and each progress change
 * picks a palette entry from the bar position. Pressing the preferences button saves the chosen
 * colour code and bar position in SessionManager and opens the main screen.
 */
package app.telvarix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.content.res.AppCompatResources;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.telvarix.CommonMethods;
import app.telvarix.R;
import app.telvarix.managers.SessionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChangeVehicleColorActivity extends Activity {

  @BindView(R.id.colorSeekBar)
  SeekBar colorSeekBar;

  @BindView(R.id.vehiclePreview)
  ImageView vehiclePreview;

  private Context context;
  /**
   * Colour chosen on the bar as an ARGB int; this is what setPreferences saves.
   */
  private int colorCode;
  private int transparentcolorCode;
  /**
   * Seek bar progress saved together with colorCode, so the bar can be restored on the next visit.
   */
  private int seekBarPosition;

  private SessionManager sessionManager;

  /**
   * Palette indexed by progress / 10 in the seek bar listener.
   */
  String[] colorarray = {
      "#FF0FAF84",
      "#FF9B06C0",
      "#FF8400CB",
      "#FF6E00D4",
      "#FF5C00DC",
      "#FF4400E6",
      "#FF3421E5",
      "#FF2E4CE1",
      "#FF2E7EDB",
      "#FF2FACD5",
      "#FF2CC4C3",
      "#FF22D789",
      "#FF1DE658",
      "#FF1AF42D",
      "#FF29EB22",
      "#FF68DC17",
      "#FFAACC0D",
      "#FFDFC006",
      "#FFFAAB06",
      "#FFFA9110",
      "#FFFA741D",
  };

  /**
   * Filled from colorarray in onCreate, before the listener that reads it is attached.
   */
  List<String> colorList = new ArrayList<>();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_change_color);
    ButterKnife.bind(this);

    context = this.getApplicationContext();
    sessionManager = SessionManager.getInstance(context);

    // Shows the saved colour at once; when the saved code is 0, setPreviewColor uses the first
    // argument instead.
    setPreviewColor(Color.parseColor("#FF0FAF84"), sessionManager.getOnlineVehicleColorCode());
    Collections.addAll(colorList, colorarray);

    // The position is restored before the listener is attached, so no callback fires. colorCode
    // and seekBarPosition start from the saved values, so saving without moving the bar keeps them.
    colorCode = sessionManager.getOnlineVehicleColorCode();
    seekBarPosition = sessionManager.getColorSeekBarPosition();
    colorSeekBar.setProgress(sessionManager.getColorSeekBarPosition());
    colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every ten progress steps select the next palette entry
        if(progress > 0 && progress <= 9) {
          colorCode = Color.parseColor("#FF9B06C0");
        } else {
          // Progress 0 gives index 0, the first entry, and progress 25 gives index 2; progress 1
          // to 9 is handled by the branch above and gets the second entry instead of the first.
          colorCode = Color.parseColor(colorList.get(progress / 10));
        }

        seekBarPosition = progress;
        // The preview is redrawn on every progress step, including steps the user did not make
        // directly.
        setPreviewColor(Color.parseColor("#FF0FAF84"), colorCode);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
  }

  /**
   * Converts the car drawable to a bitmap and passes it to CommonMethods.replaceColor with the
   * base colour, using avlColor, or replaceColor when avlColor is 0.
   */
  private void setPreviewColor(int replaceColor, int avlColor) {

    // The drawable is converted afresh on each call, so the preview never builds on an earlier
    // recoloured bitmap.
    Bitmap carIcon = CommonMethods.convertDrawableToBitmap(AppCompatResources.getDrawable(context, R.drawable.ic_car));
    Bitmap previewIcon;

    // A colour code of 0 falls back to replaceColor; both callers pass the base colour there.
    if(avlColor == 0) {
      previewIcon = CommonMethods.replaceColor(carIcon, Color.parseColor("#FF0FAF84"), replaceColor);
    } else {
      previewIcon = CommonMethods.replaceColor(carIcon, Color.parseColor("#FF0FAF84"), avlColor);
    }

    vehiclePreview.setImageBitmap(previewIcon);
  }

  @OnClick(R.id.setPreferences)
  public void setPreferences() {
    // Both values are saved together so the restored bar position matches the restored colour.
    sessionManager.saveOnlineVehicleColorCode(colorCode);
    sessionManager.saveColorSeekBarPosition(seekBarPosition);

    // Opens the main screen without finishing this activity.
    startActivity(new Intent(this, BoltMainActivity.class));
  }
}
