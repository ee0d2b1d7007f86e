/*
 * Shows one doctor's profile, passed in as a Parcelable argument: a header with name, department,
 * avatar and advice count, plus three tabs that image buttons switch between. onCreateView binds
 * the views and fonts. onActivityCreated then opens the first tab, starts an async fetch of the
 * doctor's detail records from the web API and fills the header. The fetched records are grouped
 * into rows for the second tab. The third tab and the message and advice actions work only when
 * the doctor's paid flag is "1". Messages go through a nested dialog fragment that validates and
 * posts a form. The host activity must implement the nested listener, which receives the doctor
 * when the address icon is tapped.
 */
package com.quarafen.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarafen.R;
import com.quarafen.adapter.ContractualInstitutionAdapter;
import com.quarafen.model.AdviceResult;
import com.quarafen.model.ContractualInstitution;
import com.quarafen.model.Doctor;
import com.quarafen.model.DoctorDetail;
import com.quarafen.model.SendMailResult;
import com.quarafen.util.DistanceUtil;
import com.quarafen.util.FontUtil;
import com.quarafen.util.HashUtil;
import com.quarafen.util.JsonUtil;
import com.quarafen.util.PhoneUtil;
import com.quarafen.util.StackTraceUtil;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;
import com.turbomanage.httpclient.android.AndroidHttpClient;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class DoctorProfileFragment extends Fragment implements OnClickListener {
	private ImageButton ibTavsiyeEt;
	private TextView tvTavsiyeEt;
	private TextView tvTavsiyeEtCount;
	private TextView tvSendMessage;

	private ImageButton ibTabButton1;

	private ImageButton ibTabButton2;

	private ImageButton ibTabButton3;
	private ProgressBar pbLoader;
	private ImageButton ibSendMessage;
	private TextView tvDoctorName;
	private TextView tvDoctorDepartment;
	private ImageView ivDoctorImage;

	/**
	 * Each tab has its own container: svTab1 wraps llTab1 for the first tab, rlListView holds the
	 * list for the second, and svTab3 wraps llTab3 for the third. arrangeTabs keeps exactly one of
	 * the three visible.
	 */
	private ScrollView svTab1;
	private LinearLayout llTab1;
	private RelativeLayout rlListView;
	private LinearLayout llListView;
	private ScrollView svTab3;
	private LinearLayout llTab3;

	private TextView tvAboutDoctor;

	private TextView tvContractualInstitution;
	private TextView tvCommunication;
	private TextView tvEmptyContractualInstitution;
	private ImageView ivUyeHekim;

	private ListView lvContractualInstitution;
	private Doctor doctor;

	/**
	 * Rows for the second tab, each holding up to three detail records. The fetch callback clears
	 * and refills this list, and arrangeTabs reads it whenever the second tab is selected.
	 */
	ArrayList<ContractualInstitution> institutions = new ArrayList<ContractualInstitution>();

	DoctorAddressSelectedListener mListener;
	/**
	 * These flags make the first and third tab contents get inflated only once. Without them, each
	 * tab click would append another copy of the rows to llTab1 or llTab3.
	 */
	private boolean isLoadedAboutDoctor;
	private boolean isLoadedCommunication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must carry a "doctor" Parcelable. If the key is missing, getParcelable
		// returns null and the first doctor access in onCreateView throws.
		doctor = getArguments().getParcelable("doctor");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The flags are reset here because onCreateView has just inflated empty llTab1 and llTab3
		// containers. arrangeTabs needs the views bound in onCreateView, which always runs before
		// this callback.
		isLoadedCommunication = false;
		isLoadedAboutDoctor = false;
		arrangeTabs(ibTabButton1);
		// The fetch runs in the background while the header is filled synchronously below. The
		// loader stays visible until the fetch callback hides it.
		getContractualInstitution(doctor.getID());
		loadDoctorData();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity is cast to the listener here. If it does not implement the
			// listener, the failure is rethrown with a message naming the required interface.
			mListener = (DoctorAddressSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement "
					+ DoctorAddressSelectedListener.class.getName());
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the activity reference so the fragment does not hold the activity after detaching.
		mListener = null;
	}

	/**
	 * The bundle must hold the doctor under the key "doctor", which onCreate reads.
	 */
	public static DoctorProfileFragment newInstance(Bundle bundle) {
		DoctorProfileFragment f = new DoctorProfileFragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.doctor_profile, container,
				false);
		tvDoctorName = (TextView) getViewAndSetFont(contentView,
				R.id.tvDoctorName, 500);
		tvDoctorDepartment = (TextView) getViewAndSetFont(contentView,
				R.id.tvDoctorDepartment, 500);

		ivUyeHekim = (ImageView) contentView.findViewById(R.id.ivUyeHekim);

		// The paid flag is compared as the string "1". Any other value, including "0" or an empty
		// string, hides the badge. The same check gates messaging, advice and the third tab.
		if (doctor.getIS_PAID_USER().equals("1")) {
			ivUyeHekim.setVisibility(View.VISIBLE);
		} else {
			ivUyeHekim.setVisibility(View.GONE);
		}

		llListView = (LinearLayout) contentView.findViewById(R.id.llListView);
		rlListView = (RelativeLayout) contentView
				.findViewById(R.id.rlListView);
		ivDoctorImage = (ImageView) contentView
				.findViewById(R.id.ivDoctorImage);

		pbLoader = (ProgressBar) contentView.findViewById(R.id.pbLoader);

		ibSendMessage = (ImageButton) contentView
				.findViewById(R.id.ibSendMessage);
		ibSendMessage.setOnClickListener(this);

		ibTavsiyeEt = (ImageButton) contentView.findViewById(R.id.ibTavsiyeEt);
		ibTavsiyeEt.setOnClickListener(this);

		tvTavsiyeEt = (TextView) getViewAndSetFont(contentView,
				R.id.tvTavsiyeEt, 700);
		tvTavsiyeEtCount = (TextView) getViewAndSetFont(contentView,
				R.id.tvTavsiyeEtCount, 700);
		tvSendMessage = (TextView) getViewAndSetFont(contentView,
				R.id.tvSendMessage, 700);

		ibTabButton1 = (ImageButton) contentView
				.findViewById(R.id.ibTabButton1);
		ibTabButton1.setOnClickListener(this);
		ibTabButton2 = (ImageButton) contentView
				.findViewById(R.id.ibTabButton2);
		ibTabButton2.setOnClickListener(this);

		ibTabButton3 = (ImageButton) contentView
				.findViewById(R.id.ibTabButton3);

		ibTabButton3.setOnClickListener(this);

		tvAboutDoctor = (TextView) getViewAndSetFont(contentView,
				R.id.tvAboutDoctor, 500);

		tvContractualInstitution = (TextView) getViewAndSetFont(contentView,
				R.id.tvContractualInstitution, 500);

		tvCommunication = (TextView) getViewAndSetFont(contentView,
				R.id.tvCommunication, 500);

		tvEmptyContractualInstitution = (TextView) getViewAndSetFont(
				contentView, R.id.tvEmptyContractualInstitution,
				500);

		svTab1 = (ScrollView) contentView.findViewById(R.id.svTab1);
		svTab3 = (ScrollView) contentView.findViewById(R.id.svTab3);
		llTab1 = (LinearLayout) contentView.findViewById(R.id.llTab1);
		lvContractualInstitution = (ListView) contentView
				.findViewById(R.id.lvContractualInstitution);

		llTab3 = (LinearLayout) contentView.findViewById(R.id.llTab3);

		return contentView;
	}

	/**
	 * Maps a weight code to a font: 100, 300, 500, 700 or 900 pick the matching face, and any
	 * other code falls back to 500. For example, 700 loads getMuseo700. It then looks up the view
	 * by id and applies the font only if the view is a TextView. The view is returned uncast, and
	 * it is null when the id is not in the given layout.
	 */
	private View getViewAndSetFont(View v, int id, int type) {
		Typeface typeface;
		switch (type) {
		case 500:
			typeface = FontUtil.getMuseo500(getActivity().getAssets());
			break;
		case 900:
			typeface = FontUtil.getMuseo900(getActivity().getAssets());
			break;
		case 100:
			typeface = FontUtil.getMuseo100(getActivity().getAssets());
			break;
		case 300:
			typeface = FontUtil.getMuseo300(getActivity().getAssets());
			break;
		case 700:
			typeface = FontUtil.getMuseo700(getActivity().getAssets());
			break;
		default:
			typeface = FontUtil.getMuseo500(getActivity().getAssets());
			break;
		}
		View view = v.findViewById(id);
		if (view instanceof TextView) {
			((TextView) view).setTypeface(typeface);
		} else if (view instanceof EditText) {
			((EditText) view).setTypeface(typeface);
		}
		return view;
	}

	/**
	 * Fills the header from the doctor object. Picasso loads the avatar asynchronously into the
	 * image view, so the image can appear after the text.
	 */
	private void loadDoctorData() {
		tvDoctorName.setText(doctor.getDoctorScreenName());
		tvDoctorDepartment.setText(doctor.getDEPARTMENT());
		tvTavsiyeEtCount.setText(doctor.getADVICE_COUNT());
		tvDoctorDepartment.setText(doctor.getDEPARTMENT());
		Picasso.with(getActivity()).load(doctor.getAVATAR())
				.into(ivDoctorImage);
	}

	/**
	 * Every click first goes through arrangeTabs, which reacts only to the three tab buttons.
	 * Message and advice clicks therefore pass through it unchanged and are handled below.
	 */
	@Override
	public void onClick(View v) {
		arrangeTabs(v);
		if (v == ibSendMessage) {
			if (!doctor.getIS_PAID_USER().equals("1")) {

				showAlertDialog(getResources()
						.getString(R.string.uyehekimdegil), false);
			} else {
				showSendMessageFrameDialog();
			}
		} else if (v == ibTavsiyeEt) {

			if (!doctor.getIS_PAID_USER().equals("1")) {

				showAlertDialog(getResources()
						.getString(R.string.uyehekimdegil), false);
			} else {
				// Disabling the button stops repeated taps from posting twice while the request
				// runs. sendAdvice re-enables it only on a transport error, so after any server
				// reply it stays disabled.
				v.setEnabled(false);
				sendAdvice("" + doctor.getID());
			}
		}
	}

	/**
	 * Highlights the chosen tab's button and label, shows its container and hides the other two.
	 * Views other than the three tab buttons change nothing. For an unpaid doctor, the third tab
	 * shows an alert and the current tab stays as it was.
	 */
	private void arrangeTabs(View v) {
		if (v == ibTabButton1) {
			ibTabButton1.setImageResource(R.drawable.tabbar_active);
			ibTabButton2.setImageResource(R.drawable.tabbar_passive);
			ibTabButton3.setImageResource(R.drawable.tabbar_passive);
			tvAboutDoctor
					.setTextColor(getResources().getColor(
							R.color.DoctorTypeColor));
			tvContractualInstitution.setTextColor(getResources().getColor(
					R.color.Black));
			tvCommunication.setTextColor(getResources()
					.getColor(R.color.Black));
			svTab1.setVisibility(View.VISIBLE);
			rlListView.setVisibility(View.GONE);
			svTab3.setVisibility(View.GONE);
			showAboutDoctorTab();
		} else if (v == ibTabButton2) {
			ibTabButton1.setImageResource(R.drawable.tabbar_passive);
			ibTabButton2.setImageResource(R.drawable.tabbar_active);
			ibTabButton3.setImageResource(R.drawable.tabbar_passive);
			tvAboutDoctor.setTextColor(getResources().getColor(R.color.Black));
			tvContractualInstitution.setTextColor(getResources().getColor(
					R.color.DoctorTypeColor));
			tvCommunication.setTextColor(getResources()
					.getColor(R.color.Black));
			svTab1.setVisibility(View.GONE);
			rlListView.setVisibility(View.VISIBLE);

			// A new adapter is built on every selection, so the list reflects the latest fetched
			// rows. An empty list shows the placeholder text instead of the list.
			if (institutions != null) {
				lvContractualInstitution
						.setAdapter(new ContractualInstitutionAdapter(
								getActivity(), R.layout.medical_firms_row,
								institutions));

				if (institutions.size() == 0) {
					tvEmptyContractualInstitution.setVisibility(View.VISIBLE);
					lvContractualInstitution.setVisibility(View.GONE);
				} else {
					lvContractualInstitution.setVisibility(View.VISIBLE);
					tvEmptyContractualInstitution.setVisibility(View.GONE);

				}
			} else {
				lvContractualInstitution.setVisibility(View.GONE);
				tvEmptyContractualInstitution.setVisibility(View.VISIBLE);
			}

			svTab3.setVisibility(View.GONE);
		} else if (v == ibTabButton3) {
			if (!doctor.getIS_PAID_USER().equals("1")) {

				showAlertDialog(getResources()
						.getString(R.string.uyehekimdegil), false);
			} else {
				ibTabButton1.setImageResource(R.drawable.tabbar_passive);
				ibTabButton2.setImageResource(R.drawable.tabbar_passive);
				ibTabButton3.setImageResource(R.drawable.tabbar_active);
				tvAboutDoctor.setTextColor(getResources().getColor(
						R.color.Black));
				tvContractualInstitution.setTextColor(getResources().getColor(
						R.color.Black));
				tvCommunication.setTextColor(getResources().getColor(
						R.color.DoctorTypeColor));
				svTab1.setVisibility(View.GONE);
				rlListView.setVisibility(View.GONE);
				svTab3.setVisibility(View.VISIBLE);
				showCommunicationTab();
			}
		}

	}

	/**
	 * Sends a GET to detail.php with the doctor id, and the client retries up to five times. On
	 * completion, the JSON array is parsed into detail records, which replace the rows in
	 * institutions. If the second tab is already on screen, it is re-shown so the new rows appear.
	 */
	public void getContractualInstitution(final int doctorId) {

		AndroidHttpClient httpClient = new AndroidHttpClient(
				"http://www.clinicfinder.example/api/");
		httpClient.setMaxRetries(5);

		ParameterMap params = httpClient.newParams().add("doctorId",
				String.valueOf(doctorId));

		// The loader is shown before the request starts and is hidden in both onComplete and
		// onError.
		pbLoader.setVisibility(View.VISIBLE);

		httpClient.get("detail.php", params, new AsyncCallback() {
			@Override
			public void onComplete(HttpResponse httpResponse) {
				pbLoader.setVisibility(View.GONE);
				String json = httpResponse.getBodyAsString();

				ArrayList<DoctorDetail> doctorDetailList = JsonUtil.fromJson(
						json,
						new TypeToken<ArrayList<DoctorDetail>>() {
						}.getType());
				// Clearing the list first means a repeated fetch replaces the rows instead of
				// appending duplicates.
				institutions.clear();

				if (doctorDetailList.size() > 0) {
					// Group the details three at a time into one institution row
					ContractualInstitution institution = null;
					// With 7 records, indexes 0, 3 and 6 each start a new row, giving rows
					// [0,1,2], [3,4,5] and [6]. Index 0 always creates a row, so institution is
					// set before the else branch first runs.
					for (int i = 0; i < doctorDetailList.size(); i++) {
						if (i % 3 == 0) {
							institution = new ContractualInstitution();
							institutions.add(institution);
							institution.addInstitution(doctorDetailList.get(i));
						} else {
							institution.addInstitution(doctorDetailList.get(i));
						}
					}

				}
				// The institutions tab may already be showing the empty list, so it is shown again.
				if (isAdded() && rlListView.getVisibility() == View.VISIBLE)
					arrangeTabs(ibTabButton2);
			}

			@Override
			public void onError(Exception e) {
				// On failure, institutions keeps its previous contents, so the second tab shows
				// earlier rows or the empty placeholder on a first load.
				pbLoader.setVisibility(View.GONE);
				Log.e("Doktor Bul App", StackTraceUtil.getStackTrace(e));
			}

		});
	}

	/**
	 * Builds three rows (education, profession, experience) from the same row layout, with a
	 * 700-weight header and a 500-weight description. A null or blank value shows "-" instead.
	 */
	private void showAboutDoctorTab() {
		if (!isLoadedAboutDoctor) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			// The row is inflated with attachToRoot false so that it takes layout parameters from
			// llTab1. It is then added explicitly, which keeps the three rows in this order.
			View viewEducation = inflater.inflate(R.layout.about_doktor_row,
					llTab1, false);
			TextView tvAboutHeader = (TextView) getViewAndSetFont(
					viewEducation, R.id.tvAboutHeader, 700);
			TextView tvAboutDescription = (TextView) getViewAndSetFont(
					viewEducation, R.id.tvAboutDescription, 500);

			tvAboutHeader.setText(getResources().getText(
					R.string.egitim_bilgileri));
			if (doctor.getEDUCATION() == null
					|| doctor.getEDUCATION().trim().equals("")) {
				tvAboutDescription.setText("-");
			} else {
				tvAboutDescription.setText(doctor.getEDUCATION());
			}

			llTab1.addView(viewEducation);

			View viewProfession = inflater.inflate(R.layout.about_doktor_row,
					llTab1, false);
			TextView tvProfessionHeader = (TextView) getViewAndSetFont(
					viewProfession, R.id.tvAboutHeader, 700);
			tvAboutDescription = (TextView) getViewAndSetFont(viewProfession,
					R.id.tvAboutDescription, 500);
			tvProfessionHeader.setText(getResources().getText(
					R.string.uzmanlik_dali));
			if (doctor.getPROFESSION() == null
					|| doctor.getPROFESSION().trim().equals("")) {
				tvAboutDescription.setText("-");
			} else {
				tvAboutDescription.setText(doctor.getPROFESSION());
			}
			llTab1.addView(viewProfession);

			View viewExperience = inflater.inflate(R.layout.about_doktor_row,
					llTab1, false);
			TextView tvExperienceHeader = (TextView) getViewAndSetFont(
					viewExperience, R.id.tvAboutHeader, 700);
			tvAboutDescription = (TextView) getViewAndSetFont(viewExperience,
					R.id.tvAboutDescription, 500);
			tvExperienceHeader.setText(getResources().getText(R.string.deneyim));
			if (doctor.getEXPERIENCE() == null
					|| doctor.getEXPERIENCE().trim().equals("")) {
				tvAboutDescription.setText("-");
			} else {
				tvAboutDescription.setText(doctor.getEXPERIENCE());
			}
			llTab1.addView(viewExperience);

			isLoadedAboutDoctor = true;
		}
	}

	/**
	 * Builds the contact block once, with distance, address, district and city, phone, and web
	 * address. The phone row or web row is hidden when its value is null or blank. Tapping the
	 * address icon hands the doctor to the host's listener.
	 */
	private void showCommunicationTab() {
		if (!isLoadedCommunication) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View view = inflater.inflate(R.layout.communication_info, llTab3,
					false);

			final RelativeLayout rlWebAddressPopup = (RelativeLayout) view
					.findViewById(R.id.rlWebAdressPopup);

			TextView tvDistance = (TextView) getViewAndSetFont(view,
					R.id.tvDistance, 700);
			getViewAndSetFont(view, R.id.tvAddressTitle, 700);
			TextView tvAddress = (TextView) getViewAndSetFont(view,
					R.id.tvAddress, 500);
			final TextView tvAddressCity = (TextView) getViewAndSetFont(view,
					R.id.tvAddressCity, 700);
			final TextView tvPhoneNumber = (TextView) getViewAndSetFont(view,
					R.id.tvPhoneNumber, 500);
			final TextView tvWebAddress = (TextView) getViewAndSetFont(view,
					R.id.tvWebAddress, 500);

			final RelativeLayout rlPhoneRow = (RelativeLayout) view
					.findViewById(R.id.rlPhoneRow);
			final RelativeLayout rlWebAddress = (RelativeLayout) view
					.findViewById(R.id.rlWebAddress);

			rlWebAddressPopup.invalidate();

			RelativeLayout rlAdresIcon = (RelativeLayout) view
					.findViewById(R.id.rlAdresIcon);

			rlAdresIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mListener.onAddressSelected(doctor);
				}
			});

			tvDistance.setText(DistanceUtil.getFormattedDistance(doctor
					.getDISTANCE()));

			tvAddress.setText(doctor.getADDRESS());

			if (doctor.getPHONE() == null || doctor.getPHONE().trim().equals("")) {
				rlPhoneRow.setVisibility(View.GONE);
			} else {
				tvPhoneNumber.setText(PhoneUtil.format(doctor.getPHONE()));
			}

			if (doctor.getWEB() == null || doctor.getWEB().trim().equals("")) {
				rlWebAddress.setVisibility(View.GONE);
			} else {
				tvWebAddress.setText(doctor.getWEB());
			}

			// District and city are joined with a slash, so district "A" and city "B" display as
			// "A/B".
			tvAddressCity.setText(doctor.getDISTRICT() + "/"
					+ doctor.getCITY());

			ImageView ivWebIcon = (ImageView) view.findViewById(R.id.ivWebIcon);
			ivWebIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (doctor.getWEB().startsWith("http")
							|| doctor.getWEB().startsWith("https")) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(doctor.getWEB()));
						startActivity(browserIntent);
					} else {
						try {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + doctor.getWEB()));
							startActivity(browserIntent);
						} catch (Exception e) {

						}
					}
				}
			});
			tvWebAddress.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same behaviour as the web icon, so tapping either the icon or the address
					// text opens the site.
					if (doctor.getWEB().startsWith("http")
							|| doctor.getWEB().startsWith("https")) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(doctor.getWEB()));
						startActivity(browserIntent);
					} else {
						try {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + doctor.getWEB()));
							startActivity(browserIntent);
						} catch (Exception e) {

						}
					}
				}
			});
			ImageView ivPhoneIcon = (ImageView) view
					.findViewById(R.id.ivPhoneIcon);
			ivPhoneIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Strips every non-digit before building the tel: URI, so "(212) 555-0123"
					// dials "2125550123". ACTION_CALL places the call directly rather than opening
					// the dialer.
					Intent dialIntent = new Intent(
							Intent.ACTION_CALL,
							Uri.parse("tel:"
									+ doctor.getPHONE().replaceAll("[^0-9]", "")));
					startActivity(dialIntent);
				}
			});
			tvPhoneNumber.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent dialIntent = new Intent(
							Intent.ACTION_CALL,
							Uri.parse("tel:"
									+ doctor.getPHONE().replaceAll("[^0-9]", "")));
					startActivity(dialIntent);
				}
			});
			// The block is added to llTab3 only after all listeners are set, and the flag then
			// stops it from being built again.
			llTab3.addView(view);
			isLoadedCommunication = true;
		}
	}

	/**
	 * Posts to advice.php with the doctor id, the device's ANDROID_ID as phoneId, and a hash. The
	 * hash is the MD5 of the doctor id, the device id and a fixed string, concatenated in that
	 * order. A RESULT of 1 shows a success alert and increments the displayed count. Any other
	 * RESULT shows the alternative message.
	 */
	public void sendAdvice(String doctor_Id) {

		AndroidHttpClient httpClient = new AndroidHttpClient(
				"http://www.clinicfinder.example/api/");
		httpClient.setMaxRetries(5);

		String android_id = Settings.Secure.getString(getActivity()
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		ParameterMap params = httpClient.newParams()
				.add("doctorId", doctor_Id).add("phoneId", android_id)
				.add("hash", HashUtil.getMd5Hash(doctor_Id + android_id + "YOUR_HASH_SALT"));

		httpClient.post("advice.php", params, new AsyncCallback() {
			@Override
			public void onComplete(HttpResponse httpResponse) {

				String json = httpResponse.getBodyAsString();

				AdviceResult adviceResult = JsonUtil.fromJson(json,
						new TypeToken<AdviceResult>() {
						}.getType());

				if (adviceResult.getRESULT() == 1) {

					showAlertDialog("Tavsiyeniz iletilmiştir.", true);

					try {
						// Increments the count shown on screen rather than refetching it, so "12"
						// becomes "13". If the label is not a number, the exception is ignored and
						// the label stays unchanged.
						int adviceCount = Integer.valueOf(tvTavsiyeEtCount.getText().toString());
						tvTavsiyeEtCount.setText("" + (adviceCount+1));
					} catch (Exception e) {

					}
				} else {
					showAlertDialog("Tavsiyeniz daha önce iletilmiştir.",
							false);
				}

			}

			@Override
			public void onError(Exception e) {
				Log.e("Doktor Bul App", StackTraceUtil.getStackTrace(e));
				showAlertDialog("Tavsiyeniz iletilememiştir.", false);
				// The button is re-enabled only on transport errors, so the user can try again.
				ibTavsiyeEt.setEnabled(true);
			}

		});

	}

	/**
	 * Shows a modal alert that cannot be cancelled by tapping outside it. Its only button closes
	 * the alert.
	 */
	public void showAlertDialog(String text, final boolean dismiss) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());

		alertDialogBuilder
				.setMessage(text)
				.setCancelable(false)
				.setPositiveButton("Tamam",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}

	void showSendMessageFrameDialog() {
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction. We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		// Adding the dialog to the back stack lets the back key pop it. Because the shared tag
		// "dialog" is removed first, at most one message dialog exists at a time.
		ft.addToBackStack(null);

		// Create and show the dialog.
		DialogFragment newFragment = SendMessageDialogFragment
				.newInstance(doctor.getID());
		newFragment.show(ft, "dialog");
	}

	/**
	 * Declared as a static nested class so the system can recreate it on its own. The doctor id
	 * travels in its arguments rather than in outer fields.
	 */
	public static class SendMessageDialogFragment extends DialogFragment {
		private EditText etAdSoyad;
		private EditText etEmail;
		private EditText etMesaj;
		private TextView tvDescription;
		private ImageButton ibSend;
		private ImageButton ibCloseDialog;
		private TextView tvSendButtonLabel;
		int doctorId;

		static SendMessageDialogFragment newInstance(int doctorId) {
			SendMessageDialogFragment f = new SendMessageDialogFragment();

			// Supply doctorId input as an argument.
			Bundle args = new Bundle();
			args.putInt("doctorId", doctorId);
			f.setArguments(args);

			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			doctorId = getArguments().getInt("doctorId");
			// setStyle must run before the dialog is created, which is why it is called in
			// onCreate. STYLE_NO_FRAME with the device default theme gives a frameless, full-theme
			// dialog.
			int style = DialogFragment.STYLE_NO_FRAME;
			int theme = android.R.style.Theme_DeviceDefault;
			setStyle(style, theme);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View v = inflater.inflate(R.layout.sendmessage_screen, container,
					false);
			tvDescription = (TextView) v.findViewById(R.id.tvDescription);
			tvDescription
					.setTypeface(FontUtil.getMuseo700(getActivity().getAssets()));
			etAdSoyad = (EditText) v.findViewById(R.id.etAdSoyad);
			etAdSoyad.setTypeface(FontUtil.getMuseo700(getActivity()
					.getAssets()));
			etEmail = (EditText) v.findViewById(R.id.etEmail);
			etEmail.setTypeface(FontUtil.getMuseo700(getActivity().getAssets()));
			etMesaj = (EditText) v.findViewById(R.id.etMesaj);
			etMesaj.setTypeface(FontUtil.getMuseo700(getActivity().getAssets()));

			tvSendButtonLabel = (TextView) v
					.findViewById(R.id.tvSendButtonLabel);
			tvSendButtonLabel.setTypeface(FontUtil.getMuseo700(getActivity()
					.getAssets()));

			ibSend = (ImageButton) v.findViewById(R.id.ibSend);
			ibSend.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A null result means all three fields passed validation. Otherwise the first
					// failing field's message is shown and nothing is sent.
					String errorMessage = validateAllFields();
					if (errorMessage == null) {
						sendMessage("" + doctorId,
								etAdSoyad.getText().toString(),
								etEmail.getText().toString(), etMesaj.getText()
										.toString());
					} else {
						showAlertDialog(errorMessage, false);
					}
				}
			});
			ibCloseDialog = (ImageButton) v.findViewById(R.id.ibCloseDialog);
			ibCloseDialog.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SendMessageDialogFragment.this.dismiss();
				}
			});
			return v;
		}

		/**
		 * Checks the name, then the email, then the message, and returns only the first failure.
		 * For example, an empty name and a bad email yield only the name message. It returns null
		 * when every field passes.
		 */
		private String validateAllFields() {
			String validateMessage = null;
			if (!isValidEditText(etAdSoyad)) {
				validateMessage = getActivity().getResources().getString(
						R.string.validadsoyad);
			} else if (!isValidEmail(etEmail.getText().toString())) {
				validateMessage = getActivity().getResources().getString(
						R.string.validemail);
			} else if (!isValidEditText(etMesaj)) {
				validateMessage = getActivity().getResources().getString(
						R.string.validmesaj);
			}
			return validateMessage;
		}

		private boolean isValidEmail(String email) {
			Pattern pattern = Patterns.EMAIL_ADDRESS;
			return pattern.matcher(email).matches();
		}

		/**
		 * TextUtils.isEmpty only tests for zero length, so text consisting only of spaces counts
		 * as valid.
		 */
		private boolean isValidEditText(EditText text) {
			return (text != null && !TextUtils.isEmpty(text.getText()
					.toString()));
		}

		/**
		 * Posts over https to sendMail.php with the name, email, message and a hash. The hash is
		 * the MD5 of the doctor id, the email and a fixed string. A RESULT of 1 shows an alert
		 * whose button closes the whole dialog. Any other result or a transport error shows a
		 * failure alert and keeps the form open for another try.
		 */
		public void sendMessage(String doctor_Id, String name, String mail,
				String msg) {

			AndroidHttpClient httpClient = new AndroidHttpClient(
					"https://www.clinicfinder.example/api/");
			httpClient.setMaxRetries(5);

			ParameterMap params = httpClient.newParams().add("doctorId", doctor_Id)
					.add("name", name).add("email", mail).add("msg", msg)
					.add("hash", HashUtil.getMd5Hash(doctor_Id + mail + "YOUR_HASH_SALT"));

			httpClient.post("sendMail.php", params, new AsyncCallback() {

				@Override
				public void onComplete(HttpResponse httpResponse) {

					String json = httpResponse.getBodyAsString();
					SendMailResult sendMailResult = JsonUtil.fromJson(json,
							new TypeToken<SendMailResult>() {
							}.getType());

					if (sendMailResult.getRESULT() == 1) {
						showAlertDialog("Mesajınız başarıyla iletilmiştir.",
								true);
					} else {
						showAlertDialog("Mesajınız iletilememiştir.", false);
					}

				}

				@Override
				public void onError(Exception e) {
					Log.e("Doktor Bul App", StackTraceUtil.getStackTrace(e));
					showAlertDialog("Mesajınız iletilememiştir.", false);

				}

			});
		}

		/**
		 * When dismiss is true, pressing the alert's button also closes this dialog fragment. When
		 * it is false, only the alert closes.
		 */
		public void showAlertDialog(String text, final boolean dismiss) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					getActivity());

			alertDialogBuilder.setMessage(text).setCancelable(false)
					.setPositiveButton("Tamam",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									if (dismiss) {
										SendMessageDialogFragment.this.dismiss();
									}
								}
							});

			AlertDialog alertDialog = alertDialogBuilder.create();

			alertDialog.show();
		}
	}

	/**
	 * The host activity must implement this interface, as onAttach enforces. The address icon in
	 * the third tab calls it with the displayed doctor.
	 */
	public interface DoctorAddressSelectedListener {
		public void onAddressSelected(Doctor selectedDoctor);
	}
}
