/*
 * Shows one subscription plan's details and lets the user pick it, then sends that choice to one
 * of three presenters depending on which arguments the fragment was given. `newInstance` packs the
 * arguments, and `onCreate` reads them into the mode fields. `onActivityCreated` draws the plan
 * and wires the button, `onClick` asks for confirmation, and `onYes` picks one of four cases:
 * sign-up, org creation, device plan change or org plan change. Results come back through the view
 * callbacks (`onResult`, `showOrgCreated`, `showPlanMessage`, `openPaymentUrl`, `onError`,
 * `onFailureResponse`). Most of these dismiss the shared `LoadingDialog` that `onYes` showed
 * before the request.
 */
package app.deviceinfo

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.adapters.PlansDetailAdapter
import app.auth.signup.RegisterView
import app.auth.signup.SignUpPresenter
import app.net.api.Constants
import app.net.api.KeystoreSharedPref
import app.net.api.LoadingDialog
import app.net.api.NetworkUtils
import app.presenter.accesstoken.AccessTokenHelper
import app.mvp.device.list.ChangePlanPresenter
import app.mvp.device.list.DeviceListView
import app.mvp.org.create.CreateOrgPresenter
import app.mvp.org.create.OrgCreateView
import com.renviza.shorelineioticast.Activities.ChangeOrgActivity
import com.renviza.shorelineioticast.Activities.EmailSentActivity
import com.renviza.shorelineioticast.Activities.SelectCardActivity
import com.renviza.shorelineioticast.Activities.ZohoPaymentActivity
import com.renviza.shorelineioticast.DataClass.CreateOrgModel
import com.renviza.shorelineioticast.DataClass.PlansModel
import com.renviza.stridepocketportal.R
import kotlinx.android.synthetic.main.fragment_plan_detail.*
import org.json.JSONObject

class PlanDetailFragment : Fragment(), View.OnClickListener, RegisterView, NetworkUtils.DialogCallback,
    OrgCreateView, DeviceListView{

  /**
   * Starts as an empty model and is replaced in `onCreate` only when the arguments hold a "model"
   * entry.
   */
  private var plan: PlansModel = PlansModel()
  private lateinit var planAdapter: PlansDetailAdapter
  private lateinit var layoutManager: LinearLayoutManager

  private lateinit var registerPresenter: SignUpPresenter
  private lateinit var paymentPresenter: CreateOrgPresenter
  private lateinit var planPresenter: ChangePlanPresenter

  /**
   * These five strings act as mode flags, where empty means not given. `registerData` is the
   * sign-up form as JSON text, a non-empty `orgName` means an organization is being created, a
   * non-empty `currentPlanId` means an existing plan is being changed, and `currentOrgId` picks an
   * org change over a device change.
   */
  private var registerData = ""
  private var orgName = ""
  private var currentPlanId = ""
  private var deviceId = ""
  private var currentOrgId = ""

  /**
   * buildRequestBody
   *  Function is used to create the user registration json with the selected plan
   */
  private fun buildRequestBody(jsonObject: JSONObject): String {
    // `getString` throws a JSONException if any of these six keys is missing, so `onYes` must add
    // subscription_plan_id before calling this. Keys in the source object other than these six are
    // dropped from the body.
    val paramMap = HashMap<String, String>()
    paramMap["email"] =  jsonObject.getString("email")
    paramMap["password"] = jsonObject.getString("password")
    paramMap["first_name"] = jsonObject.getString("first_name")
    paramMap["last_name"] = jsonObject.getString("last_name")
    paramMap["org_name"] = jsonObject.getString("org_name")
    paramMap["subscription_plan_id"] = jsonObject.getString("subscription_plan_id")

    return JSONObject(paramMap).toString()
  }

  /**
   * updatePlanView
   * function to update view according to the selected plan
   */
  private fun updatePlanView(){
    // gold plan
    if(plan.frequency == 1 && plan.name.equals("gold", true)){

      // The branch is picked by frequency and a case-insensitive name. For example, frequency 12
      // with name "Gold" takes the yearly gold branch, which shows discounted_price and also the
      // struck-out price.
      layoutBanner.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.yearly_plan))
      txtActualPrice.text = "$"+plan.discounted_price
      txtLastText.text = " per device"
      txtPlanType.text = "Monthly"
      planImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.img_gold))

      txtStrikeOut.text = "$"+plan.price
      // The monthly branches hide the struck-out original price and its separator, and the yearly
      // branches show both.
      txtStrikeOut.visibility = View.GONE
      txtBackslash.visibility = View.GONE
    }
    else if(plan.frequency == 12 && plan.name.equals("gold", true)){

      layoutBanner.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.yearly_plan))
      txtActualPrice.text = "$"+plan.discounted_price
      txtLastText.text = " per device"
      txtPlanType.text = "Yearly"
      planImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.img_gold))

      txtStrikeOut.text = "$"+plan.price
      txtStrikeOut.visibility = View.VISIBLE
      txtBackslash.visibility = View.VISIBLE
    }
    // silver plan
    else if(plan.frequency == 1 && plan.name.equals("silver", true)){

      layoutBanner.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.monthly_plan))
      txtActualPrice.text = "$"+plan.discounted_price
      txtLastText.text = " per device"
      txtPlanType.text = "Monthly"

      txtStrikeOut.text = "$"+plan.price

      planImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.img_silver))
      txtStrikeOut.visibility = View.GONE
      txtBackslash.visibility = View.GONE
    }
    else if(plan.frequency == 12 && plan.name.equals("silver", true)){

      layoutBanner.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.monthly_plan))
      txtActualPrice.text = "$"+plan.discounted_price
      txtLastText.text = " per device"
      txtPlanType.text = "Yearly"

      txtStrikeOut.text = "$"+plan.price

      planImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.img_silver))
      txtStrikeOut.visibility = View.VISIBLE
      txtBackslash.visibility = View.VISIBLE
    }
    // free plan
    else if(plan.frequency == 1 && plan.name.equals("free", true)){
      // The free branch matches only frequency 1. A free plan with frequency 12, or any name other
      // than gold, silver or free, matches no branch, so the banner, texts and image keep their
      // layout values while the lines below still make them visible.
      layoutBanner.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.free_plan))
      txtActualPrice.text = "No credit card required"
      txtLastText.text = ""
      txtBackslash.text = ""
      txtPlanType.text = "Free plan"

      txtStrikeOut.text = ""

      planImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.img_free))
      txtStrikeOut.visibility = View.VISIBLE
      txtBackslash.visibility = View.VISIBLE
    }

    // Runs for every plan, whichever branch matched above.
    txtActualPrice.visibility = View.VISIBLE
    txtLastText.visibility = View.VISIBLE
    txtPlanType.visibility = View.VISIBLE
    planImage.visibility = View.VISIBLE

    // check for current plan
    if(currentPlanId == plan.id){
      // The plan ids are compared as strings. An empty `currentPlanId` never equals a non-empty
      // id, so the button is enabled in the sign-up and org-creation modes.
      btnSelectPlan.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.dark_grey))
      btnSelectPlan.text = "Current Plan"
      btnSelectPlan.isEnabled = false
    }
    else{
      btnSelectPlan.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.blue_color))
      btnSelectPlan.isEnabled = true
    }

    // A new adapter and layout manager are built from `plan.planList` on each call.
    planAdapter = PlansDetailAdapter(plan.planList, requireContext())
    layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
    recycler_plan_list?.layoutManager = layoutManager
    recycler_plan_list?.setHasFixedSize(true)
    recycler_plan_list?.adapter = planAdapter
    recycler_plan_list.visibility = View.VISIBLE
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

    // The view is not attached here. The synthetic view lookups used in `updatePlanView` work only
    // after this returns, which is why that method runs from `onActivityCreated`.
    return inflater.inflate(R.layout.fragment_plan_detail, container, false)
  }

  /**
   * Builds a separate fragment whose arguments carry the plan under "model" and five strings under
   * keys from Constants, which `onCreate` reads back. It reads no state of the instance it is
   * called on.
   */
  fun newInstance(title: PlansModel, registerData: String, orgName: String, planId: String,
                  deviceId: String, currentOrgId: String): PlanDetailFragment {
    val fragment = PlanDetailFragment()
    val bundle = Bundle()
    bundle.putParcelable("model", title)
    bundle.putString(Constants.INSTANCE.registerUserBytesKey, registerData)
    bundle.putString(Constants.INSTANCE.orgNameKey, orgName)
    bundle.putString(Constants.INSTANCE.currentPlanIdKey, planId)
    bundle.putString(Constants.INSTANCE.deviceIdExtraKey, deviceId)
    bundle.putString(Constants.INSTANCE.currentOrgIdKey, currentOrgId)
    fragment.arguments = bundle
    return fragment
  }

  override fun onNo(errorCode: Int) {
  }

  /**
   * The host activity is finished before the next one starts. If the url field is the literal text
   * "null", ChangeOrgActivity opens with CLEAR_TOP. Otherwise, saved cards lead to
   * SelectCardActivity with the model in a bundle under "org_bundle", and no cards lead to the
   * payment activity with the url. `cards!!` throws if cards is null.
   */
  override fun showOrgCreated(model: CreateOrgModel, identifierUrl: String) {
    LoadingDialog.getInstance().dismiss()
    activity?.finish()
    if(model.payment_method_request_url == "null"){
      val intent = Intent(requireContext(), ChangeOrgActivity::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
      startActivity(intent)
    }
    else {
      if(model.cards!!.size > 0){
        val intent = Intent(requireContext(), SelectCardActivity::class.java)
        val orgBundle = Bundle()
        orgBundle.putParcelable(Constants.INSTANCE.createOrgModelKey, model)
        intent.putExtra("org_bundle", orgBundle)
        startActivity(intent)
      }
      else{

        val intent = Intent(requireContext(), ZohoPaymentActivity::class.java)
        intent.putExtra(Constants.INSTANCE.intentFromKey, Constants.INSTANCE.paymentType)
        intent.putExtra(Constants.INSTANCE.paymentUrlKey, model.payment_method_request_url)
        startActivity(intent)
      }
    }
  }

  /**
   * Only a response whose identifierUrl matches the register-user string resource, ignoring case,
   * is handled; any other response just dismisses the dialog. The org_id is stored under
   * `pollingOrgIdKey` only when the response contains it.
   */
  override fun onResult(o: Any, identifierUrl: String) {
    LoadingDialog.getInstance().dismiss()

    if (identifierUrl.equals(resources.getString(R.string.url_register_user), true)) {
      val jsonObject = JSONObject(registerData)
      val responseObj = JSONObject(o.toString())
      if (responseObj.has("org_id")) {
        val keyStore = KeystoreSharedPref.getInstance(context)
        keyStore.putString(Constants.INSTANCE.pollingOrgIdKey, responseObj.getString("org_id"))
      }

      val intent: Intent
      // for payment url
      if (responseObj.has("payment_method_request_url")) {
        intent = Intent(requireContext(), ZohoPaymentActivity::class.java)
        intent.putExtra(Constants.INSTANCE.loginEmailKey, jsonObject.getString("email"))
        intent.putExtra(
            Constants.INSTANCE.paymentUrlKey,
            responseObj.getString("payment_method_request_url")
        )
      } else {
        intent = Intent(requireContext(), EmailSentActivity::class.java)
        if (responseObj.has("message")) {
          Toast.makeText(context, responseObj.getString("message"), Toast.LENGTH_SHORT).show()
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra(Constants.INSTANCE.forgotPasswordEmailKey, jsonObject.getString("email"))
      }
      // Both `getString` calls above read the email from `registerData`, which must therefore
      // parse and contain "email".
      requireActivity().finish()
      startActivity(intent)
    }
  }

  override fun showEmailError(errorMsg: String) {
  }

  /**
   * A toast is shown only for the register-user, save-org and device-list urls. The first two are
   * matched ignoring case and the last exactly; any other url only dismisses the dialog.
   */
  override fun onError(errorMsg: String, identifierUrl: String) {
    LoadingDialog.getInstance().dismiss()

    if (identifierUrl.equals(resources.getString(R.string.url_register_user), true)) {
      NetworkUtils.showToast(requireContext(), errorMsg)
    }

    if (identifierUrl.equals(resources.getString(R.string.url_save_org), true)
        || identifierUrl == resources.getString(R.string.url_get_device_list)) {
      NetworkUtils.showToast(requireContext(), errorMsg)
    }
  }

  override fun onOk(errorCode: Int) {
  }

  override fun showFirstNameError(errorMsg: String) {
  }

  /**
   * `which` 1 is the id that `onClick` passes to `showChoiceDialog`. The order of the checks sets
   * the priority: sign-up when both `orgName` and `currentPlanId` are empty, then org creation
   * whenever `orgName` is set, then a plan change. For example, `orgName` "Lab" with
   * `currentPlanId` "p1" creates the org, and the plan change is never reached.
   */
  override fun onYes(which: Int) {
    if (which == 1) {

      // new user registration case
      if (orgName.isEmpty() && currentPlanId.isEmpty()) {

        // `registerData` must be valid JSON, or this throws before any network check.
        val object0 = JSONObject(registerData)
        object0.put("subscription_plan_id", plan.id)
        if(NetworkUtils.isNetworkAvailable(requireContext())) {
          LoadingDialog.getInstance().show(requireContext(), getString(R.string.progress_msg), false)
          // The body is the six-field JSON string from `buildRequestBody`, sent as its bytes.
          registerPresenter.registerUser2(requireContext(), buildRequestBody(object0).toByteArray())
        }
        else{
          NetworkUtils.showToast(requireContext(), resources.getString(R.string.no_internet))
        }
        return
      }

      // new org name case
      if (orgName.isNotEmpty()) {
        if(NetworkUtils.isNetworkAvailable(requireContext())) {
          LoadingDialog.getInstance().show(requireContext(), getString(R.string.progress_msg), false)
          paymentPresenter.createOrganization2(requireContext(), orgName, plan.id)
        }
        else{
          NetworkUtils.showToast(requireContext(), resources.getString(R.string.no_internet))
        }
        return
      }

      // for current user change plan case
      if(currentPlanId.isNotEmpty()){

        // An empty `currentOrgId` means the plan is changed for `deviceId`; otherwise it is
        // changed for that organization.
        if(currentOrgId.isEmpty()){
          // for profile to plan case
          if(NetworkUtils.isNetworkAvailable(requireContext())) {
            LoadingDialog.getInstance().show(requireContext(), getString(R.string.progress_msg), false)
            planPresenter.setPlan2(requireContext(), plan.id, deviceId)
          }
          else{
            NetworkUtils.showToast(requireContext(), resources.getString(R.string.no_internet))
          }
        }
        else{
          // for organization to plan case
          if(NetworkUtils.isNetworkAvailable(requireContext())) {
            LoadingDialog.getInstance().show(requireContext(), getString(R.string.progress_msg), false)
            planPresenter.setOrganizationPlan2(requireContext(), plan.id, currentOrgId)
          }
          else{
            NetworkUtils.showToast(requireContext(), resources.getString(R.string.no_internet))
          }
        }
        return
      }
    }
  }

  /**
   * Each presenter is built with this fragment as its view, before the arguments are read. A key
   * is read only if present, and `!!` throws if a present string key or "model" maps to null.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    registerPresenter = SignUpPresenter(requireContext(), this)
    paymentPresenter = CreateOrgPresenter(requireContext(), this)
    planPresenter = ChangePlanPresenter(requireContext(), this)
    arguments?.run {
      if (containsKey("model")) {
        plan = getParcelable("model")!!
      }

      if(containsKey(Constants.INSTANCE.registerUserBytesKey)){
        registerData = getString(Constants.INSTANCE.registerUserBytesKey)!!
      }

      if(containsKey(Constants.INSTANCE.orgNameKey)){
        orgName = getString(Constants.INSTANCE.orgNameKey)!!
      }

      if(containsKey(Constants.INSTANCE.currentPlanIdKey)){
        currentPlanId = getString(Constants.INSTANCE.currentPlanIdKey)!!
      }

      if(containsKey(Constants.INSTANCE.deviceIdExtraKey)){
        deviceId = getString(Constants.INSTANCE.deviceIdExtraKey)!!
      }

      if(containsKey(Constants.INSTANCE.currentOrgIdKey)){
        currentOrgId = getString(Constants.INSTANCE.currentOrgIdKey)!!
      }
    }
  }

  override fun showLastNameError(errorMsg: String) {
  }

  override fun showOrgNameError(errorMsg: String) {
  }

  /**
   * Shows the answer and closes the host activity after a plan update.
   */
  override fun showPlanMessage(message: String, identifierUrl: String) {
    LoadingDialog.getInstance().dismiss()
    NetworkUtils.showToast(requireContext(), message)
    activity?.finish()
  }

  override fun onSuccessResponse(response: Any, identifierUrl: String) {
  }

  /**
   * Failed organization and plan requests are shown the same way as failed sign-ups: the portal's
   * message, not its whole answer.
   */
  override fun onFailureResponse(errorResponse: String, identifierUrl: String) {
    // This passes through `onError`'s url filter, so a failure for any url other than those three
    // only dismisses the dialog.
    onError(AccessTokenHelper.parseErrorResponse(errorResponse), identifierUrl)
  }

  /**
   * Unlike `showPlanMessage`, this neither dismisses the loading dialog nor finishes the host
   * activity. It passes the plan id, org id, device id, the `applyPlanAction` flag and the
   * change-device-plan source marker along with the url.
   */
  override fun openPaymentUrl(payment_url: String) {
    val intent = Intent(requireContext(), ZohoPaymentActivity::class.java)
    intent.putExtra(Constants.INSTANCE.modelIdKey, plan.id)
    intent.putExtra(Constants.INSTANCE.currentOrgIdKey, currentOrgId)
    intent.putExtra(Constants.INSTANCE.deviceIdExtraKey, deviceId)
    intent.putExtra(Constants.INSTANCE.applyPlanAction, true)
    intent.putExtra(Constants.INSTANCE.intentFromKey, Constants.INSTANCE.changeDevicePlanAction)
    intent.putExtra(Constants.INSTANCE.paymentUrlKey, payment_url)
    startActivity(intent)
  }

  override fun showPasswordError(errorMsg: String) {
  }

  override fun showConfirmPasswordError(errorMsg: String) {
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // `updatePlanView` needs the inflated view, so it runs here rather than in `onCreate`.
    updatePlanView()
    btnSelectPlan.setOnClickListener(this)
  }

  override fun onClick(view: View?) {
    // `view!!` throws on a null view. The dialog is offered only when the plan is not the current
    // one, and dialog id 1 is what routes the "Yes" answer into `onYes`.
    when(view!!.id){
      R.id.btnSelectPlan -> {
        if(currentPlanId != plan.id){
          NetworkUtils.showChoiceDialog(requireContext(), "Alert", "Are you sure you want to select this plan?", this, true, 1, "No", "Yes")
        }
      }
    }
  }
}
