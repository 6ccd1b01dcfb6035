/*
 * Connects the vehicle-details screen's layout to the BoltVehicleInfoActivity passed in: the
 * constructor finds each required view, stores it in the matching activity field and, for most of
 * them, attaches a listener that calls one activity handler. Text views get debounced click
 * listeners, and the brand and model spinners get item-selected listeners. Every view that
 * received a listener is also kept in a private field of this binding, so unbind can later detach
 * exactly those listeners. Build the binding only after the activity's content view is set, and
 * call unbind at most once.
 */
package app.telvarix.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.telvarix.R;
import app.telvarix.helper.SearchableSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BoltVehicleInfoActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; set to null by unbind, which is how a second unbind call is
   * detected.
   */
  private BoltVehicleInfoActivity target;

  /**
   * Holds the vehicle-number view so unbind can clear its click listener; each view field below
   * does the same for one other listener-bearing view.
   */
  private View view2131297130;

  private View view2131296977;

  private View view2131297060;

  private View view2131297139;

  private View view2131297137;

  private View view2131297001;

  private View view2131297051;

  /**
   * Brand spinner view, kept so unbind can clear its item-selected listener rather than a click
   * listener.
   */
  private View view2131296913;

  private View view2131296914;

  private View view2131296985;

  private View view2131297032;

  private View view2131296955;

  private View view2131297112;

  private View view2131297136;

  private View view2131297138;

  private View view2131297134;

  private View view2131297140;

  /**
   * Renew-subscription view, kept only for its listener; the activity has no field for it.
   */
  private View view2131297061;

  @UiThread
  public BoltVehicleInfoActivity_ViewBinding(BoltVehicleInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BoltVehicleInfoActivity_ViewBinding(final BoltVehicleInfoActivity target, View source) {
    this.target = target;

    // Scratch reference reused for each lookup before being copied into its own view field.
    View view;
    view = Utils.findRequiredView(source, R.id.text_vehicleNumber, "field 'vehicleNumberText' and method 'onClickVehicleNumber'");
    // castView throws IllegalStateException if the found view is not a TextView, so a layout
    // change of widget type fails here at bind time.
    target.vehicleNumberText = Utils.castView(view, R.id.text_vehicleNumber, "field 'vehicleNumberText'", TextView.class);
    view2131297130 = view;
    // The debouncing listener ignores a second tap that arrives before the first one has been
    // handled, so onClickVehicleNumber is not queued twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVehicleNumber();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_dateAdded, "field 'dateAddedText' and method 'onClickDateAdded'");
    target.dateAddedText = Utils.castView(view, R.id.text_dateAdded, "field 'dateAddedText'", TextView.class);
    view2131296977 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDateAdded();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_registrationCertificate, "field 'registrationCertificateText' and method 'onClickRegistrationCertificate'");
    target.registrationCertificateText = Utils.castView(view, R.id.text_registrationCertificate, "field 'registrationCertificateText'", TextView.class);
    view2131297060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRegistrationCertificate();
      }
    });
    // The pollution image view is wired to onClickPollutionCertificate, and the insurance image
    // view below to onClickInsuranceCertificate; the handler names do not follow the field names.
    view = Utils.findRequiredView(source, R.id.text_viewPollutionImage, "field 'pollutionImageText' and method 'onClickPollutionCertificate'");
    target.pollutionImageText = Utils.castView(view, R.id.text_viewPollutionImage, "field 'pollutionImageText'", TextView.class);
    view2131297139 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPollutionCertificate();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_viewInsuranceImage, "field 'insuranceImageText' and method 'onClickInsuranceCertificate'");
    target.insuranceImageText = Utils.castView(view, R.id.text_viewInsuranceImage, "field 'insuranceImageText'", TextView.class);
    view2131297137 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInsuranceCertificate();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_insuranceExpiryDate, "field 'insuranceDateText' and method 'onClickInsuranceExpiryDate'");
    target.insuranceDateText = Utils.castView(view, R.id.text_insuranceExpiryDate, "field 'insuranceDateText'", TextView.class);
    view2131297001 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInsuranceExpiryDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_pollutionExpiryDate, "field 'pollutionDateText' and method 'onClickPollutionExpiryDate'");
    target.pollutionDateText = Utils.castView(view, R.id.text_pollutionExpiryDate, "field 'pollutionDateText'", TextView.class);
    view2131297051 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPollutionExpiryDate();
      }
    });
    // These two views get no listener, so no binding field holds them and unbind only nulls the
    // activity fields.
    target.subscriptionDateText = Utils.findRequiredViewAsType(source, R.id.text_subscriptionExpiryDate, "field 'subscriptionDateText'", TextView.class);
    target.headerText = Utils.findRequiredViewAsType(source, R.id.text_vehicleNameSubscriptionHeader, "field 'headerText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.spinner_vehicleBrand, "field 'spinnerVehicleBrand' and method 'selectVehicleBrand'");
    // castView fails at bind time unless the view at this id is a SearchableSpinner.
    target.spinnerVehicleBrand = Utils.castView(view, R.id.spinner_vehicleBrand, "field 'spinnerVehicleBrand'", SearchableSpinner.class);
    // The listener is attached through an AdapterView cast; the position and id arguments are
    // dropped, so selectVehicleBrand receives no parameters.
    view2131296913 = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.selectVehicleBrand();
      }

      // Losing the selection calls nothing on the activity.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = Utils.findRequiredView(source, R.id.spinner_vehicleModel, "field 'spinnerVehicleModel' and method 'selectVehicleModel'");
    target.spinnerVehicleModel = Utils.castView(view, R.id.spinner_vehicleModel, "field 'spinnerVehicleModel'", SearchableSpinner.class);
    // Model spinner follows the same pattern as the brand spinner and calls selectVehicleModel on
    // every selection.
    view2131296914 = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.selectVehicleModel();
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    // The fitness, national-permit, five-year-permit and tax views that follow repeat the click
    // pattern, each wired to its own handler.
    view = Utils.findRequiredView(source, R.id.text_fitnessExpiryDate, "field 'text_fitnessExpiryDate' and method 'onClickFitnessExpiryDate'");
    target.text_fitnessExpiryDate = Utils.castView(view, R.id.text_fitnessExpiryDate, "field 'text_fitnessExpiryDate'", TextView.class);
    view2131296985 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFitnessExpiryDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_nationalPermitExpiryDate, "field 'text_nationalPermitExpiryDate' and method 'onClickNationalExpiryDate'");
    target.text_nationalPermitExpiryDate = Utils.castView(view, R.id.text_nationalPermitExpiryDate, "field 'text_nationalPermitExpiryDate'", TextView.class);
    view2131297032 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNationalExpiryDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_5YearsPermitExpiryDate, "field 'text_5YearsPermitExpiryDate' and method 'onClickYearExpiryDate'");
    target.text_5YearsPermitExpiryDate = Utils.castView(view, R.id.text_5YearsPermitExpiryDate, "field 'text_5YearsPermitExpiryDate'", TextView.class);
    view2131296955 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickYearExpiryDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_taxExpiryDate, "field 'text_taxExpiryDate' and method 'onClickTaxExpiryDate'");
    target.text_taxExpiryDate = Utils.castView(view, R.id.text_taxExpiryDate, "field 'text_taxExpiryDate'", TextView.class);
    view2131297112 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTaxExpiryDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_viewFitnessImage, "field 'text_viewFitnessImage' and method 'onViewFitnessImage'");
    target.text_viewFitnessImage = Utils.castView(view, R.id.text_viewFitnessImage, "field 'text_viewFitnessImage'", TextView.class);
    view2131297136 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewFitnessImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_viewNationalPermitImage, "field 'text_viewNationalPermitImage' and method 'onViewNationalPermitImage'");
    target.text_viewNationalPermitImage = Utils.castView(view, R.id.text_viewNationalPermitImage, "field 'text_viewNationalPermitImage'", TextView.class);
    view2131297138 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewNationalPermitImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_view5YearsPermitImage, "field 'text_view5YearsPermitImage' and method 'onView5YearPermitImage'");
    target.text_view5YearsPermitImage = Utils.castView(view, R.id.text_view5YearsPermitImage, "field 'text_view5YearsPermitImage'", TextView.class);
    view2131297134 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onView5YearPermitImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_viewTaxImage, "field 'text_viewTaxImage' and method 'onViewTaxImage'");
    target.text_viewTaxImage = Utils.castView(view, R.id.text_viewTaxImage, "field 'text_viewTaxImage'", TextView.class);
    view2131297140 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewTaxImage();
      }
    });
    // Only a method binding: the view gets a click listener but is never assigned to an activity
    // field.
    view = Utils.findRequiredView(source, R.id.text_renewSubscription, "method 'onClickRenewSubscription'");
    view2131297061 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRenewSubscription();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local first so the activity's fields can still be cleared after
    // this.target is reset.
    BoltVehicleInfoActivity target = this.target;
    // A second unbind, or one after a failed clear, fails here before any listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every activity field the constructor set, including the two listener-less text views,
    // so the activity keeps no references to detached views.
    target.vehicleNumberText = null;
    target.dateAddedText = null;
    target.registrationCertificateText = null;
    target.pollutionImageText = null;
    target.insuranceImageText = null;
    target.insuranceDateText = null;
    target.pollutionDateText = null;
    target.subscriptionDateText = null;
    target.headerText = null;
    target.spinnerVehicleBrand = null;
    target.spinnerVehicleModel = null;
    target.text_fitnessExpiryDate = null;
    target.text_nationalPermitExpiryDate = null;
    target.text_5YearsPermitExpiryDate = null;
    target.text_taxExpiryDate = null;
    target.text_viewFitnessImage = null;
    target.text_viewNationalPermitImage = null;
    target.text_view5YearsPermitImage = null;
    target.text_viewTaxImage = null;

    // Each listener is removed before its reference is dropped; the two spinner entries below
    // instead pass null to setOnItemSelectedListener, matching how they were attached.
    view2131297130.setOnClickListener(null);
    view2131297130 = null;
    view2131296977.setOnClickListener(null);
    view2131296977 = null;
    view2131297060.setOnClickListener(null);
    view2131297060 = null;
    view2131297139.setOnClickListener(null);
    view2131297139 = null;
    view2131297137.setOnClickListener(null);
    view2131297137 = null;
    view2131297001.setOnClickListener(null);
    view2131297001 = null;
    view2131297051.setOnClickListener(null);
    view2131297051 = null;
    ((AdapterView<?>) view2131296913).setOnItemSelectedListener(null);
    view2131296913 = null;
    ((AdapterView<?>) view2131296914).setOnItemSelectedListener(null);
    view2131296914 = null;
    view2131296985.setOnClickListener(null);
    view2131296985 = null;
    view2131297032.setOnClickListener(null);
    view2131297032 = null;
    view2131296955.setOnClickListener(null);
    view2131296955 = null;
    view2131297112.setOnClickListener(null);
    view2131297112 = null;
    view2131297136.setOnClickListener(null);
    view2131297136 = null;
    view2131297138.setOnClickListener(null);
    view2131297138 = null;
    view2131297134.setOnClickListener(null);
    view2131297134 = null;
    view2131297140.setOnClickListener(null);
    view2131297140 = null;
    // The renew view's listener is removed too, even though it had no activity field to null.
    view2131297061.setOnClickListener(null);
    view2131297061 = null;
  }
}
