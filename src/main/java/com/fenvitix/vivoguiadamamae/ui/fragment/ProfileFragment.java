/*
 * Shows the signed-in user's profile and lets the user edit it: photo, name, email, birth date,
 * last-cycle date, profile type and gender. onCreateView binds the views, copies the user data
 * held by the application into the form, and keeps the birth-date and last-cycle fields 280 days
 * apart, both on load and after every date pick. Saving runs the validator, copies the form into a
 * UserDataPost and sends it through the API client. The answer comes back as a SetUserDataEvent;
 * on success it triggers a reload, and the resulting GetUserDataEvent stores the new data in the
 * application and closes the progress dialog. Spinner positions and enum ordinals are used
 * interchangeably, so the spinner array resources must list their items in enum declaration order.
 * Results arrive through Otto @Subscribe methods, and a picked photo arrives either as an
 * ImagePickEvent or through onActivityResult.
 */
package com.fenvitix.vivoguiadamamae.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.bumptech.glide.Glide;
import com.fenvitix.vivoguiadamamae.R;
import com.fenvitix.vivoguiadamamae.VivoGDMApplication;
import com.fenvitix.vivoguiadamamae.model.GenderEnum;
import com.fenvitix.vivoguiadamamae.model.PerfilEnum;
import com.fenvitix.vivoguiadamamae.model.UserData;
import com.fenvitix.vivoguiadamamae.model.UserDataPost;
import com.fenvitix.vivoguiadamamae.services.GestantesAPIClient;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenEvent;
import com.fenvitix.vivoguiadamamae.services.events.ForbiddenException;
import com.fenvitix.vivoguiadamamae.services.events.GetUserDataEvent;
import com.fenvitix.vivoguiadamamae.services.events.ImagePickEvent;
import com.fenvitix.vivoguiadamamae.services.events.NotSubscriberEvent;
import com.fenvitix.vivoguiadamamae.services.events.SetUserDataEvent;
import com.fenvitix.vivoguiadamamae.util.DateConverterUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.otto.Subscribe;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.joda.time.DateTime;

public class ProfileFragment extends FragmentBase implements DatePickerFragment.CallBack{

    private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    private GestantesAPIClient service;
    /**
     * imgAvatar shows the stored photo loaded by Glide. Both views also show a photo picked
     * through onActivityResult, but only imgAvatar1 shows one delivered by an ImagePickEvent.
     */
    private CircleImageView imgAvatar,imgAvatar1;
    private EditText edtName;
    private EditText edtEmail;
    private TextView txtBirthDate;
    private Spinner spnPerfil;
    private Spinner spnGender;
    private TextView txtLastCycle;
    /**
     * Birth date in the form, and the single source for both date fields; the last-cycle date is
     * always derived as 280 days before it. It stays null if parsing in loadData fails before any
     * date has been picked.
     */
    private DateTime selectedDate;
    private TextView currentDateField;
    private ProgressDialog progressDialog;
    private UserData userData;
    /**
     * Request body for the save. It is seeded with the stored birth date, so a save made without a
     * parsed or picked date still sends the old value.
     */
    private UserDataPost userDataPost;
    private AwesomeValidation validator;

    /**
     * The bitmap and its URI come from the last picked image. readData sends the URI only when the
     * bitmap is non-null.
     */
    private Bitmap bitmap;
    private Uri bitmapURI;
    private final int SELECT_PHOTO = 11;
    private String mPath;
    private ImageView imageView;
    private Uri mImageCaptureUri;

    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();

        return fragment;
    }

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        initViews(view);
        service = new GestantesAPIClient();

        // loadData reads this object, so it has to be assigned before loadData is called below.
        userData = VivoGDMApplication.getInstance().getUserData();
        userDataPost = new UserDataPost();
        // Done before loadData so that readData has a birth date to fall back on when selectedDate
        // stays null.
        userDataPost.setBirthdate(userData.getBirthdate());

        loadData();

        // Runs on every view creation; subscribing again to the same topic has no further effect.
        FirebaseMessaging.getInstance().subscribeToTopic("configuracoes-meu_perfil");

        return view;
    }

    /**
     * Fills every form field from userData. Date failures go to placeholders, and unknown profile
     * or gender values fall back to the enum defaults.
     */
    private void loadData(){

        Glide.with(this).load(userData.getPhoto()).into(imgAvatar);

        edtName.setText(userData.getNome());
        edtEmail.setText(userData.getEmail());

        try {
            // Parses the stored yyyyMMdd string. Any exception here, whether from an unparsable
            // value or from using a null result on the next line, shows the placeholder text in
            // both date fields instead.
            selectedDate = DateConverterUtil.getDataFromyyyyMMdd(userData.getBirthdate());

            // For example, a birth date on day 290 of a year gives a last-cycle date on day 10 of
            // the same year.
            DateTime lastCycle = selectedDate.minusDays(280);
            txtLastCycle.setText(DateFormatUtils.format(lastCycle.toDate(), "dd/MM/yyyy"));
            txtBirthDate.setText(DateFormatUtils.format(selectedDate.toDate(), "dd/MM/yyyy"));
        }catch (Exception e){
            txtLastCycle.setText("dd/mm/aaaa");
            txtBirthDate.setText("dd/mm/aaaa");
        }

        PerfilEnum selected = getPerfilEnum(userData.getPerfil());
        // The enum ordinal is used as the spinner position, so the order of R.array.iam must match
        // the order of PerfilEnum.
        spnPerfil.setSelection(selected.ordinal());

        GenderEnum selectedGender = getGenderEnum(userData.getGender());
        spnGender.setSelection(selectedGender.ordinal());
    }

    /**
     * Copies the form into userDataPost just before sending. Profile type and gender are converted
     * back to server values by spinner position. The birth date is overwritten only when one was
     * parsed or picked, and the photo only when an image was picked.
     */
    private void readData(){

        userDataPost.setName(edtName.getText().toString());
        userDataPost.setEmail(edtEmail.getText().toString());
        userDataPost.setPerfil(getSelectedPerfil());
        userDataPost.setGender(getSelectedGender());
        if(selectedDate!=null) {
            userDataPost.setBirthdate(DateConverterUtil.getDateFormated(selectedDate.toGregorianCalendar()));
        }

        if(bitmap != null)
            userDataPost.setPhoto(bitmapURI);

    }

    private void initViews(View view){
        // COLORATION marks each failing field in yellow when validate runs, rather than showing
        // text beside it.
        validator = new AwesomeValidation(ValidationStyle.COLORATION);
        validator.setColor(Color.YELLOW);

        imgAvatar = (CircleImageView) view.findViewById(R.id.profile_image);
        imgAvatar1 = (CircleImageView) view.findViewById(R.id.profile_image1);
        edtName = (EditText) view.findViewById(R.id.edtName);
        edtEmail = (EditText) view.findViewById(R.id.edtEmail);
        txtBirthDate = (TextView) view.findViewById(R.id.txtBirthDate);
        txtLastCycle = (TextView) view.findViewById(R.id.txtLastCycle);
        spnPerfil = (Spinner) view.findViewById(R.id.spnPerfil);
        spnGender = (Spinner) view.findViewById(R.id.spnGender);

        validator.addValidation(edtEmail, EMAIL_PATTERN, getString(R.string.profile_email_error));
        // Accepts letters A to Z and whitespace only. "Ana Maria" passes, but a name with accents,
        // digits or a hyphen fails and blocks the save.
        validator.addValidation(edtName, "[a-zA-Z\\s]+", getString(R.string.profile_name_error));


        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.iam, R.layout.textview_spinner_profile);

        spnPerfil.setAdapter(adapter);
        // Only reports the choice to Analytics; the value itself is read from the spinner in
        // readData. Positions 0 to 3 get a label, and any other position sends no hit.
        spnPerfil.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String label = null;
                switch (position){
                    case 0:
                        label = "Gravida";
                        break;
                    case 1:
                        label = "Mae";
                        break;
                    case 2:
                        label = "Pai";
                        break;
                    case 3:
                        label = "NaoEstouGravida";
                        break;
                }
                if(label != null){
                    //GoogleAnalytics
                    Tracker t = ((VivoGDMApplication) getActivity().getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);

                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Click")
                            .setAction("/MeuPerfil/EditarPerfil")
                            .setLabel(label)
                            .build());
                    //GoogleAnalytics
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<CharSequence> adapterGender = ArrayAdapter.createFromResource(getActivity(), R.array.gender, R.layout.textview_spinner_profile);
        // The gender spinner follows the same rule: R.array.gender must list items in GenderEnum
        // order.
        spnGender.setAdapter(adapterGender);
        // Reports gender changes to Analytics. Only positions 0 and 1 carry a label.
        spnGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String label = null;
                switch (position){
                    case 0:
                        label = "Menino";
                        break;
                    case 1:
                        label = "Menina";
                        break;
                }
                if(label != null){
                    //GoogleAnalytics
                    Tracker t = ((VivoGDMApplication) getActivity().getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);

                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Click")
                            .setAction("/MeuPerfil/EditarFoto")
                            .setLabel(label)
                            .build());
                    //GoogleAnalytics
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Button btSave = (Button) view.findViewById(R.id.btSave);

        // Steps on save: validate, copy the form, show a blocking progress dialog, then send. The
        // dialog is closed by onUserDataLoaded, by the failure branch of onUserUpdate, by
        // onNotSubscriber or by onForbidden.
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!validateFields())
                    return;

                readData();
                progressDialog = ProgressDialog.show(getActivity(),"Aguarde", "Processando...");
                service.setUserData(userDataPost,0);
            }
        });

        txtLastCycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which field opened the picker. onDateSelected reads it to decide which
                // date was entered.
                currentDateField = txtLastCycle;
                DatePickerFragment dialog = new DatePickerFragment();
                Bundle bundle = new Bundle();
                DateTime time;
                // When a birth date is known, the picker opens on the matching last-cycle date,
                // 280 days earlier; otherwise it opens on today.
                if(selectedDate != null) {
                    time = selectedDate.minusDays(280);
                    bundle.putInt("year", time.getYear());
                    // Joda months run from 1 to 12, and the picker arguments take the month from
                    // 0, so March (3) is passed as 2.
                    bundle.putInt("month", time.getMonthOfYear() - 1);
                    bundle.putInt("day", time.getDayOfMonth());
                }else {
                    time = new DateTime();
                    bundle.putInt("year", time.getYear());
                    bundle.putInt("month", time.getMonthOfYear() - 1);
                    bundle.putInt("day", time.getDayOfMonth());
                }
                dialog.setArguments(bundle);
                // The picker reports the chosen date back through onDateSelected on this fragment.
                dialog.setCallBack(ProfileFragment.this);
                dialog.show(getFragmentManager(), "datePicker");
            }
        });

        txtBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDateField = txtBirthDate;
                DatePickerFragment dialog = new DatePickerFragment();
                Bundle bundle = new Bundle();
                DateTime time;
                // Opens on the current birth date, or on today when none has been parsed or
                // picked.
                if(selectedDate != null) {
                    bundle.putInt("year", selectedDate.getYear());
                    bundle.putInt("month", selectedDate.getMonthOfYear() - 1);
                    bundle.putInt("day", selectedDate.getDayOfMonth());
                }else{
                    time = new DateTime();
                    bundle.putInt("year", time.getYear());
                    bundle.putInt("month", time.getMonthOfYear()-1);
                    bundle.putInt("day", time.getDayOfMonth());
                }
                dialog.setArguments(bundle);
                dialog.setCallBack(ProfileFragment.this);
                dialog.show(getFragmentManager(), "datePicker");
            }
        });

        ImageButton btEditProfile = (ImageButton) view.findViewById(R.id.btEditProfile);
        btEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //GoogleAnalytics
                Tracker t = ((VivoGDMApplication) getActivity().getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);

                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Click")
                        .setAction("/MeuPerfil/EditarFoto")
                        .setLabel(null)
                        .build());
                //GoogleAnalytics

                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // The request code 1888 is the one onActivityResult checks for before reading the
                // image.
                getActivity().startActivityForResult(intent, 1888);

            }
        });

    }

    private boolean validateFields(){

        // Runs every registered rule and colours the fields that fail. A false result makes the
        // save click return before anything is read or sent.
        return validator.validate();

    }

    /**
     * Matches the server string exactly, so case matters. A null, empty or unmatched value gives
     * GESTANTE, which loadData then shows as the spinner selection.
     */
    public static PerfilEnum getPerfilEnum(String perfil){
        if(perfil == null || perfil.isEmpty()) return PerfilEnum.GESTANTE;

        for (PerfilEnum item : PerfilEnum.values()){
            if(item.getServerValue().equals(perfil)) return item;
        }
        return PerfilEnum.GESTANTE;
    }

    /**
     * Same lookup for gender. A null, empty or unmatched value gives MENINO.
     */
    public GenderEnum getGenderEnum(String gender){
        if(gender == null || gender.isEmpty()) return GenderEnum.MENINO;

        for (GenderEnum item : GenderEnum.values()){
            if(item.getServerValue().equals(gender)) return item;
        }
        return GenderEnum.MENINO;
    }

    /**
     * Inverse of getPerfilEnum: the spinner position indexes PerfilEnum.values(). This requires a
     * selected item and the same order in the array resource and the enum.
     */
    public String getSelectedPerfil(){
        int pos = spnPerfil.getSelectedItemPosition();
        return PerfilEnum.values()[pos].getServerValue();
    }

    public String getSelectedGender(){
        int pos = spnGender.getSelectedItemPosition();
        return GenderEnum.values()[pos].getServerValue();
    }

    /**
     * Recomputes both date fields from the picked date. If the birth-date field opened the picker,
     * the picked day is the birth date and the last cycle is 280 days earlier. Otherwise the
     * picked day is the last cycle and the birth date becomes 280 days later; for example, picking
     * day 10 of a year sets the birth date to day 290.
     */
    @Override
    public void onDateSelected(Date date) {
        DateTime time = new DateTime(date.getTime());
        DateTime lastMestTime = time;
        selectedDate = time;
        // Compares view identity: currentDateField holds whichever TextView was clicked.
        if (currentDateField == txtBirthDate) {
            lastMestTime = time.minusDays(280);
        }else {
            selectedDate = selectedDate.plusDays(280);
        }
        txtBirthDate.setText(DateFormatUtils.format(selectedDate.toDate(), "dd/MM/yyyy"));
        txtLastCycle.setText(DateFormatUtils.format(lastMestTime.toDate(), "dd/MM/yyyy"));


        //GoogleAnalytics
        Tracker t = ((VivoGDMApplication) getActivity().getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);

        // The label is always the resulting birth date, even when the user picked a last-cycle
        // date.
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Click")
                .setAction("/MeuPerfil/EditarNascimento")
                .setLabel(txtBirthDate.getText().toString())
                .build());
        //GoogleAnalytics
    }

    //EVENTS

    @Subscribe
    public void onUserUpdate(SetUserDataEvent event){

        //GoogleAnalytics
        Tracker t = ((VivoGDMApplication) getActivity().getApplication()).getTracker(VivoGDMApplication.TrackerName.APP_TRACKER);

        // Logs whether the save succeeded before acting on the result.
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Click")
                .setAction("/MeuPerfil/Atualizar")
                .setLabel(event.isSuccess()?"Sucesso":"Erro")
                .build());
        //GoogleAnalytics

        if(event.isSuccess()){
            // On success the progress dialog stays open; the data is fetched again, and
            // onUserDataLoaded closes the dialog.
            service.getUserData();
        }else{
            progressDialog.dismiss();
            SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(getActivity(), getFragmentManager());

            try {
                // getErrorMessage can throw ForbiddenException. In that case no dialog is shown;
                // the application posts a ForbiddenEvent instead, which onForbidden below also
                // receives.
                builder.setMessage(event.getErrorMessage()).setTitle(getString(R.string.title_error_message)).setPositiveButtonText("Ok");

                builder.show();
            } catch (ForbiddenException e) {
                VivoGDMApplication.getInstance().postForbiddenEvent();
            }
        }
    }

    /**
     * Stores the delivered image so that the next save sends its URI, and previews it only in the
     * second avatar view.
     */
    @Subscribe
    public void onImageLoad(ImagePickEvent event){
        this.bitmap = event.getBitmap();
        this.bitmapURI = event.getUrl();
        imgAvatar1.setImageBitmap(bitmap);
    }

    @Subscribe
    public void onNotSubscriber(NotSubscriberEvent event) {
        // Closes the dialog opened by the save click, then explains the refusal with its own
        // dialog.
        progressDialog.dismiss();
        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(getActivity(), getFragmentManager());

        builder.setRequestCode(999).setMessage(getString(R.string.not_subscriber_warning)).setTitle("Atenção").setPositiveButtonText("OK");

        builder.show();
    }

    @Subscribe
    public void onForbidden(ForbiddenEvent event){
        // Guarded, because this event can arrive when no save is in progress.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Ends the save flow by closing the dialog the save click opened.
     */
    @Subscribe
    public void onUserDataLoaded(GetUserDataEvent event) {

        progressDialog.dismiss();

        if(event.isSuccess()) {

            UserData data;

            // A successful reply without a body is stored as an empty UserData, so later reads of
            // the application's user data do not get null.
            if(event.getUserData() == null){
                data = new UserData();
            }else {
                data = event.getUserData();
            }

            // Updates both the application-wide copy and this fragment's copy; the form is not
            // reloaded, because it already shows the values just saved.
            VivoGDMApplication.getInstance().setUserData(data);

            userData = data;

            SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(getActivity(), getFragmentManager());

            builder.setMessage("Dados alterados com sucesso.").setTitle("Sucesso").setPositiveButtonText("Ok");

            builder.show();

        } else {
            SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(getActivity(), getFragmentManager());

            try {
                builder.setMessage(event.getErrorMessage()).setTitle(getString(R.string.title_error_message)).setPositiveButtonText("Ok");

                builder.show();
            } catch (ForbiddenException e) {
                VivoGDMApplication.getInstance().postForbiddenEvent();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 1888 is handled; cancelled picks and other
        // codes change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1888) {
                mImageCaptureUri = data.getData();
                bitmapURI = mImageCaptureUri;

                // mPath is taken from the first picked URI only and kept for later picks.
                if (mPath == null)
                    mPath = mImageCaptureUri.getPath();

                if(mPath != null) {
                    bitmap = BitmapFactory.decodeFile(mPath);
                }

                InputStream imageStream = null;
                try {
                    // When opening fails, the exception is printed and imageStream stays null.
                    imageStream = getContext().getContentResolver().openInputStream(mImageCaptureUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The bitmap kept is the one decoded from the content-resolver stream, replacing
                // any decodeFile result above.
                bitmap = BitmapFactory.decodeStream(imageStream);
                try {
                    if (imageStream != null) imageStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Shows the new image in both avatar views.
                imgAvatar1.setImageBitmap(bitmap);
                imgAvatar.setImageBitmap(bitmap);
            }
        }
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }
}
