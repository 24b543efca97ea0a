/*
 * Settings screen for the wink feature that shows visibility, gender filter and age range, keeps
 * them in the local setting store and syncs them with the server. On create it requests the
 * server's settings and first draws whatever the store holds. Each fetch or save response rewrites
 * the store with clamped ages before posting its runnable. refreshViews reads the store back into
 * the fields and controls.
 */
package com.braranor.sollezo.ui.social.plugin.wink;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sollezo.im.LikeSettings;
import com.sollezo.im.LikeUpdateSettings;
import com.sollezo.plugin.UninstallPlugin;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.DbTransaction;
import com.braranor.sollezo.component.db.PluginInfo2;
import com.braranor.sollezo.component.db.SettingItem;
import com.braranor.sollezo.component.db.SettingStore;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.view.SettingsListener;
import com.braranor.sollezo.ui.basic.view.SettingsTask;
import com.makeramen.segmented.SegmentedRadioGroup;

import java.util.Map;

public class WinkSetting
  extends BaseActivity
  implements SettingsListener
{
  private View ageContainer;
  private TextView ageRangeText;
  int ageFrom;
  int ageTo;
  private SegmentedRadioGroup genderGroup;
  final SettingsTask progressDialog = new SettingsTask();
  /**
   * Set when a save is sent and not cleared here; from then on handleBack reports 16 instead of
   * -1.
   */
  private boolean pendingSave = false;
  private CompoundButton.OnCheckedChangeListener visibleCheckListener = new VisibleCheckedListener(this);
  private CheckBox visibleCheckBox;

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    // Only key code 4 while getBackState() is 0 is handled here; any other key or state falls
    // through to the base handler.
    if (keyCode == 4) {
      switch (getBackState()) {
      default:
        break;
      case 0:
        handleBack();
        return true;
      }
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public void handleBack()
  {
    if (this.pendingSave)
      setResult(16);
    else
      setResult(-1);
    finish();
  }

  @Override
  public void onAgeRangeChanged(int from, int to)
  {
    // Without network the change is dropped before fields or store are touched, so the old range
    // stays on screen.
    if (!RpcClient.isNetworkAvailable())
    {
      showToast(R.string.network_error);
      return;
    }
    this.ageTo = to;
    this.ageFrom = from;
    // The raw values are stored so refreshViews shows them at once; the save response later
    // rewrites both keys from its returned values, clamped as in fetchSettings.
    new SettingItem("wink_age_from", from).save();
    new SettingItem("wink_age_to", to).save();
    saveSettings();
    refreshViews();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setTitle(R.string.Settings);
    setBackButton(R.string.Back, true, true);
    setContentLayout(R.layout.wink_setting);
    this.visibleCheckBox = ((CheckBox)findViewById(R.id.wink_visible));
    this.genderGroup = ((SegmentedRadioGroup)findViewById(R.id.gender));
    this.ageContainer = findViewById(R.id.ageContainer);
    this.ageRangeText = ((TextView)this.ageContainer.findViewById(R.id.wink_age_range));
    findViewById(R.id.ageRow).setOnClickListener(new AgeRowClickListener(this));
    findViewById(R.id.uninstall_btn).setOnClickListener(new UninstallClickListener(this));
    // fetchSettings only sends the request, so this first draw uses the stored values or the
    // defaults.
    fetchSettings();
    refreshViews();
  }

  private void uninstallPlugin(final PluginInfo2 plugin)
  {
    showProgress();
    UninstallPlugin uninstall = new UninstallPlugin()
    {
      @Override
      public void ajaxFail()
      {
        WinkSetting.this.hideProgressAndToast(R.string.network_error);
      }

      @Override
      public void ajaxOut()
      {
        super.ajaxOut();
        // Only return code 0 marks the plugin uninstalled and saves it locally before
        // UninstallDoneRunnable is posted.
        if (this.returnCode != 0)
        {
          WinkSetting.this.hideProgressAndToast(R.string.uninstall_plugin_fail);
        }
        else
        {
          plugin.setInstalled(false);
          plugin.save();
          WinkSetting.this.postRunnable(new UninstallDoneRunnable(this, plugin));
        }
      }
    };
    uninstall.pid = plugin.getPid();
    RpcClient.send(uninstall);
  }

  private void fetchSettings()
  {
    showLoading();
    LikeSettings request = new LikeSettings()
    {
      @Override
      public void ajaxFail()
      {
        WinkSetting.this.postRunnable(new FetchFailedRunnable(this));
      }

      @Override
      public void ajaxOut()
      {
        super.ajaxOut();
        if (this.returnCode != 0)
        {
          // A nonzero return code takes the transport-failure path, so nothing is written and
          // FetchFailedRunnable is posted.
          ajaxFail();
          return;
        }
        // the lower bound is at least 18; an upper bound below it falls back to 50
        int i = 18;
        // Example: ageFrom 16 with ageTo 40 stores 18 and 40; ageFrom 30 with ageTo 25 stores 30
        // and 50, since 25 is below the clamped lower bound.
        DbTransaction.begin();
        try
        {
          if (this.ageFrom >= 18)
            i = this.ageFrom;
          new SettingItem("wink_age_from", i).save();
          int j = 50;
          if (this.ageTo >= i)
            j = this.ageTo;
          new SettingItem("wink_age_to", j).save();
          new SettingItem("wink_gender", this.gender).save();
          new SettingItem("wink_notification", this.notifications).save();
          new SettingItem("wink_visible", this.visible).save();
          // Reached only when all five saves returned; if one throws, end() still runs in the
          // finally block and no done runnable is posted.
          DbTransaction.setSuccessful();
        }
        finally
        {
          DbTransaction.end();
        }
        WinkSetting.this.postRunnable(new FetchDoneRunnable(this));
      }
    };
    RpcClient.send(request);
  }

  final void saveSettings()
  {
    this.pendingSave = true;
    LikeUpdateSettings update = new LikeUpdateSettings()
    {
      @Override
      public void ajaxFail()
      {
        WinkSetting.this.postRunnable(new UpdateFailedRunnable(this));
      }

      @Override
      public void ajaxOut()
      {
        super.ajaxOut();
        if (this.returnCode != 0)
        {
          ajaxFail();
          return;
        }
        // the lower bound is at least 18; an upper bound below it falls back to 50
        int i = 18;
        DbTransaction.begin();
        try
        {
          if (this.ageFrom >= 18)
            i = this.ageFrom;
          new SettingItem("wink_age_from", i).save();
          int j = 50;
          if (this.ageTo >= i)
            j = this.ageTo;
          new SettingItem("wink_age_to", j).save();
          new SettingItem("wink_gender", this.gender).save();
          new SettingItem("wink_notification", this.notifications).save();
          new SettingItem("wink_visible", this.visible).save();
          DbTransaction.setSuccessful();
        }
        finally
        {
          DbTransaction.end();
        }
        WinkSetting.this.postRunnable(new UpdateDoneRunnable(this));
      }
    };
    // The request takes the ages from the fields, so callers set them first; gender and visibility
    // come from the controls at send time.
    update.ageFrom = this.ageFrom;
    update.ageTo = this.ageTo;
    int checkedId = this.genderGroup.getCheckedRadioButtonId();
    // No checked button (-1) also maps to 3, which refreshViews, like 0, shows as the all button.
    if (checkedId == R.id.button_female)
      update.gender = 2;
    else if (checkedId == R.id.button_male)
      update.gender = 1;
    else
      update.gender = 3;
    update.visible = this.visibleCheckBox.isChecked();
    RpcClient.send(update);
  }

  final void refreshViews()
  {
    // Listeners are detached so the programmatic setChecked and check calls below do not reach
    // them, then reattached at the end.
    this.visibleCheckBox.setOnCheckedChangeListener(null);
    this.genderGroup.setOnCheckedChangeListener(null);
    Map<String, SettingItem> settings = SettingStore.loadAll();
    this.ageFrom = SettingStore.getInt("wink_age_from", 18, settings, true);
    this.ageTo = SettingStore.getInt("wink_age_to", 50, settings, true);
    int gender = SettingStore.getInt("wink_gender", 0, settings, true);
    SettingStore.getBoolean("wink_notification", true, settings, true);
    boolean visible = SettingStore.getBoolean("wink_visible", true, settings, true);
    this.visibleCheckBox.setChecked(visible);
    if (gender == 2)
      this.genderGroup.check(R.id.button_female);
    else if (gender == 1)
      this.genderGroup.check(R.id.button_male);
    else
      this.genderGroup.check(R.id.button_all);
    // Users under 18 never see the age row; otherwise an upper bound of 50 or more reads "50+",
    // e.g. 18 to 35 shows 18 and "35".
    if (UserManager.getCurrentUser().getAge() < 18)
    {
      this.ageContainer.setVisibility(View.GONE);
    }
    else
    {
      String str;
      if (this.ageTo >= 50)
        str = "50+";
      else
        str = "" + this.ageTo;
      this.ageRangeText.setText(String.format(getString(R.string.wink_age_range), this.ageFrom, str));
      this.ageContainer.setVisibility(View.VISIBLE);
    }
    this.visibleCheckBox.setOnCheckedChangeListener(this.visibleCheckListener);
    this.genderGroup.setOnCheckedChangeListener(new GenderCheckedListener(this));
  }
}
