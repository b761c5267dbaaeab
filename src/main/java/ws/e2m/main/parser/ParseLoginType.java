/*
 * Turns the app start-up JSON into login settings: doParse reads the AppStartUp object, decrypts
 * three top-level values with a key derived from the caller's key, and builds client records
 * through getClientData and gateway records through getApiGateWayData. getClientData in turn calls
 * setEmailDomains, setExceptionEmail and the two provider setters, which append to this object's
 * shared lists and tag each entry with the client's id. Those lists are created lazily and never
 * cleared, so calling doParse twice on one instance accumulates entries, while ClientDataList is
 * replaced whenever clients are present. setEmailDomains also writes the default SSO flag and URL
 * held statically in UtilClass.
 */
package ws.e2m.main.parser;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.APIGateWayData;
import ws.e2m.main.models.ClientData;
import ws.e2m.main.models.ExceptionEmail;
import ws.e2m.main.models.OnAirProviderData;
import ws.e2m.main.models.RoundTableProviderData;
import ws.e2m.main.models.SSODetail;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseLoginType {
	/**
	 * One entry per client object in the response; null until a parse finds a clients value.
	 */
	public ArrayList<ClientData> ClientDataList;
	public String SSOEnabled ;
	public String SSOUrl ;
	public String EmailDomain ;
	public String loginType;
	/**
	 * One entry per comma-separated email domain, not per SSO detail; stays null if no detail
	 * carries an EmailDomain.
	 */
	public  ArrayList<SSODetail>SSODetailList;
	/**
	 * One entry per comma-separated exception item; stays null if no detail carries an
	 * ExceptionList.
	 */
	public ArrayList<ExceptionEmail> ExceptionEmailList;
	/**
	 * Created as soon as any client is parsed, so it is empty rather than null when clients list
	 * no providers.
	 */
	public ArrayList<OnAirProviderData>onAirProvidersList;
	public ArrayList<RoundTableProviderData>RoundTableProvidersList;
	/**
	 * Entries carry type "1" for AppDataServiceSetting and "2" for EventDataServiceSetting; null
	 * if neither is present.
	 */
	public ArrayList<APIGateWayData>apiGateWaydataList;
	public String HeaderText,AppVersion,DirectURL,resister, Message;

	/**
	 * Does nothing for null or blank json. Any exception from parsing or decryption ends the rest
	 * of the parse and leaves whatever fields were already set.
	 */
	public void doParse(String json,String key){
		if(!UtilClass.isNullOrBlank(json)){
			try{
				Log.e("response  == ", json.toString());
				JSONObject jsonObject=new JSONObject(json);
				JSONObject appStartupSettingObject= jsonObject.optJSONObject("AppStartUp");
				if(appStartupSettingObject != null){
					// The default SSO is reset once per parse; a detail without domains sets it.
					UtilClass.HAS_DEFAULT_SSO_DOMAIN = false;
					UtilClass.DEFAULT_SSO_URL = "";
					// The caller's key is itself decrypted with a literal key, and the result
					// decrypts only the three top-level values below; client and gateway values
					// are stored as received.
					String decryptKey= EncryptionDecryption.decryptString(key,"default");

					String val= appStartupSettingObject.optString("LinkedInAuthEnabled");
					if(!UtilClass.isNullOrBlank(val)){
						this.loginType = EncryptionDecryption.decryptString(val,decryptKey);
					}
					val= appStartupSettingObject.optString("UserRegistration");
					if(!UtilClass.isNullOrBlank(val)){
						this.resister = EncryptionDecryption.decryptString(val,decryptKey);
					}
					val= appStartupSettingObject.optString("HeaderText");
					if(!UtilClass.isNullOrBlank(val)){
						this.HeaderText =  EncryptionDecryption.decryptString(val,decryptKey);
					}
					JSONArray clientArray= appStartupSettingObject.optJSONArray("clients");

					// optJSONArray returns null when clients is a single object, so that case
					// falls to the else branch and yields a one-element list.
					if (clientArray != null) {
						int len = clientArray.length();
						this.ClientDataList = new ArrayList<ClientData>(len);

						// Array items that are not objects are skipped, so the list can end up
						// shorter than len.
						for (int i=0; i<len; i++){
							JSONObject clientDataObject=clientArray.optJSONObject(i);
							if(clientDataObject!= null){
								ClientData clientData=	getClientData(clientDataObject);
								this.ClientDataList.add(clientData);
							}
						}
					}else{
						JSONObject clientsObject= appStartupSettingObject.optJSONObject("clients");
						if(clientsObject!= null){
							this.ClientDataList = new ArrayList<ClientData>(1);
							ClientData clientData=	getClientData(clientsObject);
							this.ClientDataList.add(clientData);
						}
					}
					JSONObject appObject= appStartupSettingObject.optJSONObject("AppDataServiceSetting");
					if(appObject!= null){
						if(this.apiGateWaydataList == null)
							this.apiGateWaydataList = new ArrayList<APIGateWayData>();
						// App settings are added before event settings, so when both exist the app
						// entry sits at index 0.
						APIGateWayData apiGateWaydata= getApiGateWayData(appObject,"1") ;
						this.apiGateWaydataList.add(apiGateWaydata);
					}
					JSONObject eventObject= appStartupSettingObject.optJSONObject("EventDataServiceSetting");
					if(eventObject!= null){
						if(this.apiGateWaydataList == null)
							this.apiGateWaydataList = new ArrayList<APIGateWayData>();
						APIGateWayData apiGateWaydata= getApiGateWayData(eventObject,"2") ;
						this.apiGateWaydataList.add(apiGateWaydata);
					}
				}

			}catch(Exception e){

			}
		}
	}
	/**
	 * Copies four keys without decryption; a blank key leaves the model's default. Note that
	 * AWSApiKey is stored in headerText.
	 */
	private APIGateWayData getApiGateWayData(JSONObject jsonObject, String type){
		APIGateWayData apiGateWaydata= new APIGateWayData();
		apiGateWaydata.type = type ;
		String val = jsonObject.optString("IsEnableAWSApicall");
		if (!UtilClass.isNullOrBlank(val)){
			apiGateWaydata.IsEnableAWSApiCall = val;
		}
		val = jsonObject.optString("AWSBaseURL");
		if (!UtilClass.isNullOrBlank(val)){
			apiGateWaydata.url = val;
		}
		val = jsonObject.optString("AWSApiKey");
		if (!UtilClass.isNullOrBlank(val)){
			apiGateWaydata.headerText = val;
		}
		val = jsonObject.optString("ClientID");
		if (!UtilClass.isNullOrBlank(val)){
			apiGateWaydata.ClientId = val;
		}
		return apiGateWaydata;
	}
	/**
	 * Copies the scalar keys, then handles SSODetails, OnAirProviders and RoundTableProviders,
	 * each of which may be an array or a single object. Child records are tagged with
	 * clientData.ClientId, so ClientID must be read before these sections; moving that step below
	 * them would tag the children without an id.
	 */
	private ClientData getClientData(JSONObject clientObject){
		String val;
		ClientData clientData=new ClientData();
		val=clientObject.optString("AppVersion");
		if(!UtilClass.isNullOrBlank(val)){
			clientData.AppVersion=val;
		}
		val=clientObject.optString("DirectURL");
		if(!UtilClass.isNullOrBlank(val)){
			clientData.directURL=val;
		}
		val=clientObject.optString("EmailDomain");
		if(!UtilClass.isNullOrBlank(val)){
			clientData.emailDomain=val;
		}
		val=clientObject.optString("HeaderText");
		if(!UtilClass.isNullOrBlank(val)){
			clientData.headerText=val;
		}
		val=clientObject.optString("Message");
		if(!UtilClass.isNullOrBlank(val)){
			clientData.message=val;
		}
		val=clientObject.optString("SSOEnabled");
		if(!UtilClass.isNullOrBlank(val)){
			clientData.SSOEnabled=val;
		}
		val=clientObject.optString("SSOUrl");
		if(!UtilClass.isNullOrBlank(val)){
			clientData.SSOUrl=val;
		}
		val=clientObject.optString("UserRegistration");
		if(!UtilClass.isNullOrBlank(val)){
			clientData.userRegistration=val;
		}
		val=clientObject.optString("LinkedInAuthEnabled");
		if(!UtilClass.isNullOrBlank(val)){
			clientData.LinkedInAuthEnabled = val;
		}
		val=clientObject.optString("ClientID");
		if(!UtilClass.isNullOrBlank(val)){
			clientData.ClientId = val;
		}
		val=clientObject.optString("AppSessionTimeout");
		if(!UtilClass.isNullOrBlank(val)){
			clientData.AppSessionTimeout = val;
		}
		val=clientObject.optString("ExceptionList");
		if(!UtilClass.isNullOrBlank(val)){
			clientData.ExceptionList = val;
		}
		val=clientObject.optString("RegistrationEnabledClientID");
		if(!UtilClass.isNullOrBlank(val)){
			clientData.RegistrationEnabledClientID = val;
		}
		val=clientObject.optString("IsUserProvidesOwnPassword");
		if(!UtilClass.isNullOrBlank(val)){
			clientData.IsUserProvidesOwnPassword = val;
		}
		val=clientObject.optString("MandatoryUpdate");
		if(!UtilClass.isNullOrBlank(val)){
			clientData.MandatoryUpdate = val;
		}
		JSONArray ssoDetalObjects = clientObject.optJSONArray("SSODetails");
		if(ssoDetalObjects != null){
			JSONObject ssoDetalObject = null;
			int len = ssoDetalObjects.length();
			for (int i=0; i<len; i++){
				ssoDetalObject = ssoDetalObjects.optJSONObject(i);
				if(ssoDetalObject != null){
					// One detail object feeds both setters because it carries both the EmailDomain
					// and the ExceptionList keys.
					this.setEmailDomains(ssoDetalObject,clientData.ClientId);
					this.setExceptionEmail(ssoDetalObject,clientData.ClientId);
				}
			}
		}else{
			JSONObject ssoDetalObject = clientObject.optJSONObject("SSODetails");
			if(ssoDetalObject != null){
				this.setEmailDomains(ssoDetalObject,clientData.ClientId);
				this.setExceptionEmail(ssoDetalObject,clientData.ClientId);
			}
		}

	   //	/////// OnAirProviders

		JSONArray onAirProvidersObjects = clientObject.optJSONArray("OnAirProviders");
		// Created only if null, so providers from every client and every parse collect in one
		// list, told apart by ClientId.
		if(this.onAirProvidersList == null)
			this.onAirProvidersList = new ArrayList<OnAirProviderData>();
		   	if(onAirProvidersObjects != null){
		   		JSONObject onAirProvidersObject = null;
		   		int len = onAirProvidersObjects.length();
		   		for (int i=0; i<len; i++){
		   			onAirProvidersObject = onAirProvidersObjects.optJSONObject(i);
		   			if(onAirProvidersObject != null){
		   				this.setOnAirProvidersList(onAirProvidersObject,clientData.ClientId);
		   			}
		   		}
		   	}else{
		   		JSONObject onAirProvidersObject = clientObject.optJSONObject("OnAirProviders");
		   		if(onAirProvidersObject != null){
		   			this.setOnAirProvidersList(onAirProvidersObject,clientData.ClientId);
		   		}
		   	}


//		/////////// Round table
		JSONArray roundTableProvidersObjects = clientObject.optJSONArray("RoundTableProviders");
		if(this.RoundTableProvidersList == null)
			this.RoundTableProvidersList = new ArrayList<RoundTableProviderData>();
		if(roundTableProvidersObjects != null){
			JSONObject roundTableProvidersObject = null;
			int len = roundTableProvidersObjects.length();
			for (int i=0; i<len; i++){
				roundTableProvidersObject = roundTableProvidersObjects.optJSONObject(i);
				if(roundTableProvidersObject != null){
					this.setRoundTableProvidersList(roundTableProvidersObject,clientData.ClientId);
				}
			}
		}else{
			JSONObject roundTableProvidersObject = clientObject.optJSONObject("RoundTableProviders");
			if(roundTableProvidersObject != null){
				this.setRoundTableProvidersList(roundTableProvidersObject,clientData.ClientId);
			}
		}

		return clientData;
	}
	/**
	 * Builds one provider per object and appends it to the shared list, which getClientData must
	 * have created before calling this.
	 */
	private void setOnAirProvidersList(JSONObject jsonObject,String clientId){
		OnAirProviderData onAirProvidersList=new OnAirProviderData();
		onAirProvidersList.ClientId = clientId;
		String val= jsonObject.optString("Certificate");
		if(!UtilClass.isNullOrBlank(val)){
			onAirProvidersList.Certificate=val;
		}
		val= jsonObject.optString("AppID");
		if(!UtilClass.isNullOrBlank(val)){
			onAirProvidersList.AppID=val;
		}
		val= jsonObject.optString("BaseURL_Start");
		if(!UtilClass.isNullOrBlank(val)){
			onAirProvidersList.baseURLStart=val;
		}

		val= jsonObject.optString("BaseURL_View");
		if(!UtilClass.isNullOrBlank(val)){
			onAirProvidersList.baseURLView=val;
		}
		val= jsonObject.optString("SpeakerTokenURL");
		if(!UtilClass.isNullOrBlank(val)){
			onAirProvidersList.SpeakerTokenURL=val;
		}
		val= jsonObject.optString("AttendeeTokenURL");
		if(!UtilClass.isNullOrBlank(val)){
			onAirProvidersList.AttendeeTokenURL=val;
		}
		val= jsonObject.optString("ChannelPrefix");
		if(!UtilClass.isNullOrBlank(val)){
			onAirProvidersList.ChannelPrefix=val;
		}

		this.onAirProvidersList.add(onAirProvidersList);

	}
	/**
	 * Same pattern as setOnAirProvidersList, with a single BaseURL and TokenURL instead of start,
	 * view and token URLs.
	 */
	private void setRoundTableProvidersList(JSONObject jsonObject,String clientId){
		RoundTableProviderData roundTableProvidersList=new RoundTableProviderData();
		roundTableProvidersList.ClientId = clientId;
		String val= jsonObject.optString("Certificate");
		if(!UtilClass.isNullOrBlank(val)){
			roundTableProvidersList.Certificate=val;
		}
		val= jsonObject.optString("AppID");
		if(!UtilClass.isNullOrBlank(val)){
			roundTableProvidersList.AppID=val;
		}
		val= jsonObject.optString("BaseURL");
		if(!UtilClass.isNullOrBlank(val)){
			roundTableProvidersList.baseURL=val;
		}

		val= jsonObject.optString("TokenURL");
		if(!UtilClass.isNullOrBlank(val)){
			roundTableProvidersList.tokenURL=val;
		}

		val= jsonObject.optString("ChannelPrefix");
		if(!UtilClass.isNullOrBlank(val)){
			roundTableProvidersList.ChannelPrefix=val;
		}

		this.RoundTableProvidersList.add(roundTableProvidersList);

	}
	/**
	 * Expands one SSO detail into one record per domain: EmailDomain "a.com,b.com" gives two
	 * SSODetail entries sharing Id, SSOName, SSOUrl and ClientId. split does not trim, so "a.com,
	 * b.com" stores " b.com" with its leading space, and trailing empty pieces are dropped. The
	 * template ssoDetail itself is never added.
	 */
	private void setEmailDomains(JSONObject jsonObject,String clientId){
		SSODetail ssoDetail=new SSODetail();
		String val= jsonObject.optString("ID");
		if(!UtilClass.isNullOrBlank(val)){
			ssoDetail.Id=val;
		}
		val= jsonObject.optString("SSOName");
		if(!UtilClass.isNullOrBlank(val)){
			ssoDetail.SSOName=val;
		}
		val= jsonObject.optString("SSOUrl");
		if(!UtilClass.isNullOrBlank(val)){
			ssoDetail.SSOUrl=val;
		}
		ssoDetail.ClientId = clientId;
		val= jsonObject.optString("EmailDomain");

		if(!UtilClass.isNullOrBlank(val)){
			if(this.SSODetailList == null)
				this.SSODetailList = new ArrayList<SSODetail>();
			String[] itemList = val.split(",");
			SSODetail ssoDetail2;
			for (String  emailDomain : itemList) {
				ssoDetail2 = new SSODetail();
				ssoDetail2.Id = ssoDetail.Id;
				ssoDetail2.SSOName = ssoDetail.SSOName;
				ssoDetail2.SSOUrl = ssoDetail.SSOUrl;
				ssoDetail2.ClientId = ssoDetail.ClientId;
				ssoDetail2.emailDomain = emailDomain;
				this.SSODetailList.add(ssoDetail2);
			}
		}else{
			// A detail without domains becomes the default SSO; when several have none, the last
			// one processed wins because each overwrites the statics.
			UtilClass.DEFAULT_SSO_URL =ssoDetail.SSOUrl;
			UtilClass.HAS_DEFAULT_SSO_DOMAIN = true;
		}
	}

	private void setExceptionEmail(JSONObject jsonObject,String clientId){
		ExceptionEmail exceptionEmail =new ExceptionEmail();
		String val= jsonObject.optString("ID");
		if(!UtilClass.isNullOrBlank(val)){
			exceptionEmail.Id=val;
		}
		exceptionEmail.ClientId = clientId;
		val= jsonObject.optString("ExceptionList");
		if(!UtilClass.isNullOrBlank(val)){
			if(this.ExceptionEmailList == null)
				this.ExceptionEmailList = new ArrayList<ExceptionEmail>();
			String[] itemList = val.split(",");
			ExceptionEmail exceptionEmail2;
			for (String  emailDomain : itemList) {
				exceptionEmail2 = new ExceptionEmail();
				exceptionEmail2.Id = exceptionEmail.Id;
				exceptionEmail2.email = emailDomain;
				exceptionEmail2.ClientId = exceptionEmail.ClientId;
				this.ExceptionEmailList.add(exceptionEmail2);
			}
		}
	}
}
