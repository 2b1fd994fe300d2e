/*
 * Shows the terms-of-use text in a WebView from an HTML string built into the class, lets a tap on
 * the logo open the Main activity, and reports acceptance to the server before closing itself.
 * onCreate first inflates the layout, then wires the logo listener, then loads the HTML. That
 * order matters because both views are looked up only after setContentView has built the
 * hierarchy. acceptButtonPressed is not called anywhere in this class; its public signature taking
 * a View is the form Android needs for a handler bound through a layout's onClick attribute. The
 * accept request runs asynchronously through the Internet helper, and the activity closes only
 * from the success callback, not directly after the button press.
 */
package com.cyvilor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.cyvilor.core.Internet;

/**
 * Holds no fields, so everything it shows is rebuilt in onCreate each time the system creates the
 * activity. This includes recreation after a configuration change such as rotation, which reloads
 * the HTML into a fresh WebView.
 */
public class TermsAndConditionsActivity extends Activity {
	/**
	 * The framework calls this once per activity instance, before the screen is visible. Every
	 * view lookup and listener below depends on running after setContentView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		// The base Activity must run its own onCreate; Android throws an exception if a subclass
		// skips this call. It also restores any saved state handed in through savedInstanceState.
		super.onCreate(savedInstanceState);
		// Builds the view hierarchy from the terms_and_conditions layout. The findViewById calls
		// for ivLogo and wvTerms return null if they run before this line or if the layout lacks
		// those ids. The cast and method call on the next use would then fail with a
		// NullPointerException.
		setContentView(R.layout.terms_and_conditions);
		
		// Tapping the logo goes back to the main screen
		ImageView ivLogo = (ImageView)findViewById(R.id.ivLogo);
		// The anonymous listener is an inner class, so it keeps a reference to this activity and
		// can call getBaseContext and startActivity on it. It lives as long as the ImageView holds
		// it, which ends when this activity's views are discarded.
		ivLogo.setOnClickListener(new View.OnClickListener() {
			// Runs on the UI thread on each tap. Repeated taps each start Main again, because
			// nothing here guards against a second launch.
			@Override
			public void onClick(View v) {
				// The base context is enough for an explicit Intent, which needs only the package
				// to resolve the Main component. The Intent carries no extras, so Main starts with
				// no data from this screen.
				Intent restartApp = new Intent(getBaseContext(), Main.class);
				// Suppresses the window transition animation for this launch only. No clear-top or
				// new-task flag is added, so under Main's default launch mode the new instance is
				// placed on top of this screen instead of returning to an earlier one.
				restartApp.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// This activity is not finished here. After the jump, pressing Back from Main
				// comes back to the terms screen, and the terms are still unaccepted on the
				// server.
				startActivity(restartApp);
			}
		});
		
		// The WebView shows the terms. The cast assumes the wvTerms id in the layout is a WebView;
		// a different view type there fails with a ClassCastException at this line.
		WebView web = (WebView)findViewById(R.id.wvTerms);
		String html = "<p style=\"TEXT-ALIGN: center\">CYVILOR&reg; ADVERTISING, INC.</p>\n"+
"<p style=\"TEXT-ALIGN: center\">TERMS OF USE AGREEMENT</p>\n"+
"<p style=\"TEXT-ALIGN: center\">Effective Date: August 15, 2008</p>\n"+
"<p></p>\n"+
"<ol>\n"+
" <li><u><strong>This is an Agreement Between You and CyviLor</strong>&reg;<strong> advertising, inc.</strong></u></li>\n"+
"</ol>\n"+
"<p>Welcome to CyviLor&reg; Advertising, Inc., a website where you can advertise your home for sale or rent. This Agreement and CyviLor&reg; Advertising, Inc.&rsquo;s <b><i>privacy policy</i></b> governs your use of the CyviLor&reg; Advertising, Inc&rsquo;s website, owned and operated by CyviLor&reg; Advertising, Inc., a company located in <st1:place w:st=\"on\"><st1:city w:st=\"on\">Stafford County</st1:city>, <st1:state w:st=\"on\">Virginia</st1:state></st1:place>. You represent that you are at least 18 years of age and have attained the age of majority in the province, state or country in which you reside, and any information that you submit is accurate.</p>\n"+
"<p><strong>IMPORTANT: The following terms and conditions apply to all Users of the CyviLor</strong>&reg;<strong> Advertising, Inc. website. Please read this Terms of Use Agreement and Privacy Policy before using this website or submitting personal information that could identify you (including but not limited to name, address, phone number, email address, etc.). <u>By accessing this website, the user is manifesting his or her intent to agree with the Terms and Conditions OF THIS Agreement and Privacy Policy. If you do not agree with the terms of use agreement and the privacy policy, do not use this website</u>. You understand, agree and acknowledge that your use and the services provided to you by CyviLor Advertising, Inc. are exclusively governed by these Terms which cannot be modified by you. As used on the website, and in this agreement, the terms &quot;we&quot;, &quot;us&quot;, or &quot;our&quot; refer to CyviLor</strong>&reg;<strong> Advertising, Inc.. &quot;You&quot; refers to all users of the website both home advertisers and business advertisers, buyers, sellers and real estate agents, lesees and lessors. &quot;Sellers&quot; refer to users who advertise their properties for sale or rent on the website.</strong></p>\n"+
"<p><b></b></p>\n"+
"<ol>\n"+
" <li><b><u>Modifications to the Terms Of Use Agreement and services/Limits on Liability</u></b></li>\n"+
"</ol>\n"+
"<p>CyviLor&reg; Advertising, Inc. may change the terms of this Agreement and reserves the right to modify or discontinue (temporarily or permanently) the services offered on this website without prior notice to users. Each time you access the website you will be governed by the terms currently in effect. It is the users responsibility to regularly review the terms, conditions and notices. <b>If you object to any of the modifications your sole recourse is to immediately discontinue using the services offered by</b> <b>CyviLor advertising, inc.. we shall not be liable to you or any third party should we choose to exercise our right to modify or discontinue the services</b>. <b>Continued use of the Services following the effective date of the modifications shall indicate your acknowledgement of such changes and your acceptance of the Services as modified</b><b>.</b></p>\n"+
"<p><b></b></p>\n"+
"<ol>\n"+
" <li><u><strong>CYVILOR</strong>&reg;<strong> ADVERTISING, INC.&rsquo;S USE OF THIRD PARTY</strong></u></li>\n"+
"</ol>\n"+
"<p><b><u>ADVERTISING COMPANIES.</u></b></p>\n"+
"<p><strong> CyviLor</strong>&reg;<strong> Advertising, Inc. uses third-party advertising companies\n"+ 
"to serve ads when you visit our Web site. The third-party advertising\n"+
"technology that we use on this Web site uses information derived from your\n"+
"visits to this site to target advertising within this site. In addition, our\n"+
"advertisers may use other third-party advertising technology to target\n"+
"advertising on this site and other sites. In the course of advertisements being\n"+
"served to you, a unique third-party cookie or cookies may be placed on your\n"+
"browsers. In addition, we may use Web beacons, provided by third-party\n"+
"advertising companies, to help manage and optimize our online advertising.\n"+
"Web beacons enable us to recognize a browser&rsquo;s cookie when a browser visits<\n"+
"this site and to learn which banner ads bring user to our Web site. To &quot;op-\n"+
"out&quot; please visit our website.</strong></p>\n"+
"<p><b></b></p>\n"+
"<ol>\n"+
" <li><u><strong>WHAT CYVILOR</strong>&reg;<strong> ADVERTISING, INC. DOES NOT DO.</strong></u></li>\n"+
"</ol>\n"+
"<p>CyviLor&reg; Advertising, Inc. is an advertising service, <b><u>NOT A REGISTERED<br />\n"+
"REAL ESTATE AGENCY</u></b>. CyviLor&reg; Advertising, Inc. <b><u>DOES NOT</u></b> represent <br />\n"+
"either the buyer or seller in a transaction and receives no commission on the sale of properties<br />\n"+
"listed in this service.</p>\n"+
"<p></p>\n"+
"<p> CyviLor&reg; Advertising, Inc. <b><u>DOES NOT</u></b> provide legal advice to Sellers or</p>\n"+
"<p> Buyers of property advertised on the website. CyviLor&reg; Advertising, Inc.</p>\n"+
"<p> <b><u>DOES NOT</u></b> review contracts entered into by Sellers or Buyers using this</p>\n"+
"<p><b> </b>website. Legal counsel should be obtained in completing all Real Estate</p>\n"+
"<p> Transactions.</p>\n"+
"<p></p>\n"+
"<p><span> CyviLor&reg; Advertising, Inc. <b><u>DOES NOT</u></b> accept unsolicited materials or</p>\n"+
"<p> ideas for use or publication on their website. Should you send unsolicited</p>\n"+
"<p> materials or ideas you do so at your own risk. You will not be entitled to any</p>\n"+
"<p> consideration and you are waiving any claims against CyviLor&reg; </p>\n"+
"<p> Advertising, Inc. even if the material or idea used on the website is substantially </p>\n"+
"<p> similar to the material or idea you sent.</p>\n"+
"<p></p>\n"+
"<p></p>\n"+
"<p><b> 5. <u>THIRD PARTY AND USER ADVERTISMENT CONTENT AND </u></b></p>\n"+
"<p><b> <u>INDEMNIFICATION</u></b></p>\n"+
"<p> CyviLor&reg; Advertising, Inc. is a distributor of content provided by third party\n"+
"advertisers using the website. CyviLor&reg; Advertising, Inc. has no editorial\n"+
"control over the content. The information provided by third parties and users of the\n"+
"web site including but not limited to opinions, statements, offers, services, advice, or\n"+
"other information are those of the author of that information and not\n"+
"CyviLor&reg; Advertising, Inc.. We do not guarantee or endorse the\n"+
"information, nor are we responsible for the accuracy or reliability of information\n"+
"provided by advertisers or users of the web site. By providing this information to\n"+
"CyviLor&reg; Advertising, Inc., you are granting us a license\n"+
"to use the information any way we deem appropriate. We have the right to\n"+
"monitor, but are not obligated to monitor, the information you provide to us to\n"+
"assure you are in compliance with the Terms of Use Agreement. We do not \n"+
"screen the content provided by advertisers for accuracy or reliability. However,\n"+
"we, at our sole discretion, have the right to remove any content from\n"+
"CyviLor&reg; Advertising, Inc. without liability to you, for any reason. We also\n"+
"have the right to remove any Content that violates this Terms of Use Agreement,\n"+
"or that we believe may create liability for us, or that we find objectionable under this \n"+
"Terms of Use Agreement. By submitting advertising content to the web site, you\n"+
"agree to represent and warrant that such advertising content <u>shall not</u> contain \n"+
"material or language that is prohibited. Examples of prohibited language or \n"+
"materials are detailed below but are not limited by the following list::\n"+
" libelous, slanderous, defamatory, obscene, illegal, threatening or abusive, misleading, false, sexually explicit, disparaging, grossly inflammatory, inaccurate, unfair or unsubstantiated claims, violates the privacy rights of any third party, is unreasonably harmful or offensive to any individual or third party.\n"+
" contains attacks of a religious, racial or personal nature,\n"+
"- violates Fair Housing Laws\n"+
" infringes on any intellectual property right of CyviLor Advertising, Inc. or any other third party\n"+
" or violates any other right of any person or entity.\n"+
"By accessing or using this website, you signify your agreement \n"+
"to hold CyviLor&reg; Advertising, Inc., it&rsquo;s affiliated and related entities, its\n"+
"owners, employees, agents, successors, subsidiaries, assigns, affiliates, advisors\n"+
"and attorneys harmless from any and all damages, legal actions or\n"+
"causes of action that may now or hereinafter arise as a result of your use of the\n"+
"web site and your breach of this Terms of Use Agreement and/or any\n"+
"representations and warranties related to the advertiser content.</p>\n"+
"<p></p>\n"+
"<p> 6.<b> <u>COPYRIGHT/TRADEMARK/RESTRICTIONS ON USE</u></b></p>\n"+
"<p> All names and marks of &quot;CyviLor&reg; Advertising, Inc.&quot; are the trademarks of\n"+
"CyviLor&reg; Advertising, Inc. and are owned by CyviLor&reg;\n"+
"Advertising, Inc.. All advertising &quot;materials&quot; provided to CyviLor&reg;\n"+
"Advertising, Inc. by third parties for use in the advertisement of the property\n"+
"including but not limited to pictures, text, design, logos, images, sounds,\n"+
"documents, photographs and any and all information of any kind in any form ,\n"+
"incorporated into, published or otherwise exhibited on this\n"+
"website including the arrangement and display of those &quot;materials&quot;, are\n"+
"protected by Copyright or other intellectual property rights and are owned and\n"+
"controlled by CyviLor Advertising, Inc. and/or its vendors or suppliers. </p>\n"+
"<p></p>\n"+
"<p></p>\n"+
"<p><b> 7. <u>FAIR HOUSING</u></b></p>\n"+
"<p> The Fair Housing Act declares a national policy of fair housing throughout the \n"+
"<st1:country-region w:st=\"on\"><st1:place w:st=\"on\">United States</st1:place></st1:country-region>. The law makes it illegal to discriminate in the sale, lease, or rental \n"+
"of housing or making housing unavailable because of race, color, religion, sex \n"+
"familial status or national origin. Some state laws also include elderliness and \n"+
"other additional classes. Users of this website will abide by the Federal Fair \n"+
"Housing Act and any applicable state laws of the state where the property is \n"+
"located. CyviLor Advertising, Inc. does not knowingly accept or publish\n"+
"any advertisement which is in violation of this Act.</p>\n"+
"<p></p>\n"+
"<p>If you suspect discrimination has occurred you may contact your Local Board of REALTORS&copy; who will accept complaints of discrimination by Realtors&copy; or you can contact the U.S. Department of Housing and Urban Development at 1-800-669-9777(voice) or 1-800-543-8294 (TDD).</p>\n"+
"<p></p>\n"+
"<p><b>8.<u>YOUR PASSWORD AND USER ID &ndash; LIMITS ON LIABILITY</u></b></p>\n"+
"<p> When a user sets up an account with CyviLor Advertising, Inc., the user&rsquo;s \n"+
"email address will be your User ID. You will also be required to select a password \n"+
"to access your account.You are solely responsible for all acts or omissions that \n"+
"occur under your User ID and password. You agree to notify CyviLor \n"+
"Advertising, Inc. of any unauthorized use of your User ID or password or any other \n"+
"breach of security.If we believe, in our sole discretion, that you have violated this \n"+
"Agreement or acted in a way that violates the letter or the spirit of this Agreement, \n"+
"we may terminate your password, account or access to our services, and remove all\n"+
"posted information, with or without notice to you. <b>YOU AGREE THAT WE \n"+
"WILL NOT BE LIABLE FOR ANY LOSS OR DAMAGE ARISING FROM \n"+
"YOUR FAILURE TO ADEQUATELY SAFEGUARD YOUR PASSWORD \n"+
"AND USER ID OR TO OTHERWISE COMPLY WITH THIS SECTION. WE \n"+
"WILL NOT BE LIABLE TO YOU OR ANY THIRD PARTIES FOR ANY \n"+
"SUCH TERMINATION OR REMOVAL.</b></p>\n"+
"<p></p>\n"+
"<p></p>\n"+
"<ol>\n"+
" <li><b><u>GENERAL USE PROVISIONS </u></b></li>\n"+
"</ol>\n"+
"<p>Users may advertise property owned by them on this website as being for sale or for rent. If you post a property listed as an owner, you must have the necessary rights title and interest in the property you list for sale or rent. You may not use a fictitious name to list the property. Users who are Licensed Real Estate Agents may advertise property on behalf of their client. If you are the owner of property and a licensed Real Estate Agent, you must disclose in the advertisement that you are a licensed real estate agent. All information you provide to us about the property being advertised for sale or rent must be accurate, complete, true, current and not misleading and offered in good faith. You also agree to update that information to keep it accurate, complete, true, current and not misleading and offered in good faith. <b>The photograph submitted to be shown on this website, must be a photograph of the actual property being listed for sale or rent. We will not accept any drawing or other non-photographic representation of the property for the website. We will not accept photographs of similar homes in a users neighborhood. Only photographs of the actual home being advertised for sale or rent.</b> Written descriptions of the property submitted to the website should be accurate with regards to, but not limited to, number of rooms, square footage, acreage, amenities, etc.. You are solely and fully responsible for all of the information you provide to CyviLor Advertising, Inc.. You agree that if all the said information is not accurate, complete, true, current, and not misleading and offered in good faith, we may temporarily or permanently remove your advertisement from the website and temporarily or permanently suspend or terminate any further use by you of the website.</p>\n"+
"<p>We reserve and have the right (but not the obligation) in our sole discretion to refuse or delete any of your information which we reasonably consider to violate this Terms of Use Agreement or to be otherwise illegal.</p>\n"+
"<p><b>You agree that use of any information obtained through CyviLor Advertising, Inc. or our services is at your own risk.</b></p>\n"+
"<p></p>\n"+
"<p><b>10. <u>DISCLAIMER OF WARRANTIES</u></b></p>\n"+
"<p><b> The PROPERTY ADVERTISING Material FOUND ON this \n"+
"web site is provided by Third Parties. YOU AGREE TO USE\n"+
"THIS SERVICE ENTIRELY &quot;AS IS&quot; AT YOUR OWN RISK.\n"+
"CyviLor advertising, inc. assumes no\n"+
"responsibility, and makes no warranties or\n"+
"guarantees, EXPRESS OR implied, INCLUDING BUT NOT\n"+
"LIMITED TO IMPLIED WARRANTIES OF MERCHANTABILITY,\n"+
"AND/OR FITNESS FOR A PARTICULAR PURPOSE OR THAT THE\n"+
"WEBSITE WILL FUNCTION ERROR FREE OR UNINTERUPTED OR\n"+
"THAT THIS WEBSITE OR THE SERVERS THAT MAKE IT\n"+
"AVAILABLE FOR USE ARE FREE OF VIRUSES OR DEFECTS. YOU\n"+
"UNDERSTAND THAT THE INFORMATION YOU DOWNLOAD FROM\n"+
"THE WEBSITE OR THAT IS OBTAINED THROUGH THE USE OF THE\n"+
"SERVICES OFFERED ON THE WEBSITE IS DONE AT YOUR OWN\n"+
"RISK AND ANY DAMAGE TO YOUR COMPUTER SYSTEM(S) OR LOSS\n"+
"OF DATA THAT RESULTS FROM THAT DOWNLOAD IS SOLELY\n"+
"YOUR RESPONSIBILITY.</b></p>\n"+
"<p></p>\n"+
"<p><b> 11. <u>DISCLAIMER OF WARRANTY OF PROPERTY ADVERTISING </u></b></p>\n"+
"<p><b> <u>CONTENT</u></b></p>\n"+
"<p><b> CYVILOR advertising, inc. DOES NOT KNOWLINGLY </b></p>\n"+
"<p><b> TRANSMIT FALSE INFORMATION. WE MAKE NO WARRANTY AS</b></p>\n"+
"<p><b> TO THE ACCURACY, RELIABILITY OR QUALITY OF THE</b></p>\n"+
"<p><b> INFORMATION CONTAINED IN THE PROPERTY ADVERTISEMENTS.</b></p>\n"+
"<p><b> WE MAKE NO WARRANTY OR GUARANTEES THE WEBSITE </b></p>\n"+
"<p><b> WILL MEET YOUR REQUIREMENTS. WE MAKE NO WARRANTY OR</b></p>\n"+
"<p><b> GUARANTEE THAT YOU WILL OBTAIN THE RESULTS YOU WANT</b></p>\n"+
"<p><b> FROM USING THIS WEBSITE.</b></p>\n"+
"<p><b> CYVILOR advertising, inc. IS NOT LIABLE TO ANY</b></p>\n"+
"<p><b> PERSON OR ENTITY FOR ANY LOSS, DAMAGE, INJURY, LIABILITY,</b></p>\n"+
"<p><b> CLAIM OR ANY OTHER CAUSE OF ACTION OF ANY KIND ARISING</b></p>\n"+
"<p><b> FROM THE DISSEMINATION OR RELIANCE ON ANY PROPERTY</b></p>\n"+
"<p><b> ADVERTISING MATERIALS PROVIDED ON THIS WEBSITE.</b></p>\n"+
"<p><b></b></p>\n"+
"<ol>\n"+
" <li><b><u>disclaimer of warranty of business advertisers </u></b></li>\n"+
"</ol>\n"+
"<p><b> cyvilor advertising, inc. provides the<u></u></b></p>\n"+
"<p><b> <st1:place w:st=\"on\">opportunity</st1:place> for businesses to advertise on its website. </b></p>\n"+
"<p><b> cyvilor advertising, inc. does not</b></p>\n"+
"<p><b> knowingly transmit false information. </b></p>\n"+
"<p><b> cyvilor advertising, inc. makes no warranty </b></p>\n"+
"<p><b> as to the quality, accuracy or reliablity of the </b></p>\n"+
"<p><b> information provided by the business advertisers on </b></p>\n"+
"<p><b> the website.</b></p>\n"+
"<p><b> cyviLor advertising, inc. makes no</b></p>\n"+
"<p><b> guarantees that the business advertisers products </b></p>\n"+
"<p><b> or information will meet the users expectations or</b></p>\n"+
"<p><b>requirements. cyvilor advertising, inc. shall not be held liable for information, services or</b></p>\n"+
"<p><b> products that are provided or offered by business</b></p>\n"+
"<p><b> advertisers. cyvilor advertising, inc. shall</b></p>\n"+
"<p><b> not be held liable for information, services or</b></p>\n"+
"<p><b> products that are provided or offered by websites</b></p>\n"+
"<p><b> that are linked to the cyvilor advertising,</b></p>\n"+
"<p><b> inc. website. you agree that you use these linked sites</b></p>\n"+
"<p><b> at your own risk.</b></p>\n"+
"<p><b> </b></p>\n"+
"<p></p>\n"+
"<p><b>13. <u>CONSEQUENCES OF UNACCEPTABLE USE</u></b></p>\n"+
"<p> We reserve the right to investigate and to involve law enforcement authorities, and </p>\n"+
"<p> to pursue and cooperate with any civil lawsuit or criminal prosecution for any </p>\n"+
"<p> alleged or actual illegal activities involving your use or attempted use of the</p>\n"+
"<p> CyviLor Advertising, Inc. website. We reserve the right to suspend or</p>\n"+
"<p> terminate your use of CyviLor Advertising, Inc. website upon written</p>\n"+
"<p> notice of a violation or attempted violation of the Terms of Use Agreement.</p>\n"+
"<p> Indirect or attempted violations of this Terms of Use Agreement or actual or</p>\n"+
"<p> attempted violations by a third party acting on your behalf, shall be deemed</p>\n"+
"<p> violations by you of the Terms of Use Agreement.</p>\n"+
"<p></p>\n"+
"<p><b> 14. <u>LIMITED LICENSE</u></b></p>\n"+
"<p> CyviLor Advertising, Inc. issues to you a limited license to view, copy and </p>\n"+
"<p> download available information on this website provided that: (1) you are a </p>\n"+
"<p> potential buyer, seller of the property or licensed real estate agent representing a </p>\n"+
"<p> buyer, seller, lessee or lessor of the property; (2) the materials are used solely for </p>\n"+
"<p> your noncommercial use; (3) the materials are not modified for distribution; (4) all </p>\n"+
"<p> copyright, trademark, and other proprietary marks are reproduced as they appear on </p>\n"+
"<p> the website and (5) you agree to be bound by this Agreement. You agree not to </p>\n"+
"<p> reproduce, duplicate, copy, sell, resell or exploit for any commercial purposes, any </p>\n"+
"<p> portion of the Services provided by CyviLor Advertising, Inc.. The </p>\n"+
"<p> Services are provided for personal, noncommercial use only. Licensed real estate </p>\n"+
"<p> agents may reproduce, duplicate or copy the materials for the purposes of showing </p>\n"+
"<p> the property advertised to potential clients.</p>\n"+
"<p></p>\n"+
"<p>15.<b> <u>FEES FOR PROPERTY ADVERTISING/PAYMENT/REFUND POLICY</u></b></p>\n"+
"<p><b><u>HOMEOWNER ADVERTISERS</u></b></p>\n"+
"<p>Homeowner Advertisers may choose from one of the three options for advertising property. Only <b><u>ONE</u></b> property per advertisement is permitted.</p>\n"+
"<p><u></u></p>\n"+
"<p><u>(1) Basic Ads ($14.95)</u></p>\n"+
"<p>Up to 50 words of text to describe your property, Email and phone contact to prospective buyers and renters. Contact history to avoid loss of contact information. Forty-five (45) days of online advertising.</p>\n"+
"<p></p>\n"+
"<p><u>(2) Home Tour ($49.95)</u></p>\n"+
"<p>All of the benefits of our Basic Ad in addition to five (5) pictures of your property. Your own detail page featuring your property. Up to 200 words (1,200 characters) of text to describe your home. Preformatted datasheet focused on information of value to military movers. Higher page posting than Basic Ads and (90) days of online advertising.</p>\n"+
"<p></p>\n"+
"<p><u>(3) Home Tour Plus ($79.95)</u> &ndash; All the benefits of our Home Tour Ad in addition to ten (10) pictures of your property. Highest page posting of any advertising package. Optional free yard signs shipped to your home and (180) days of online advertising.</p>\n"+
"<p> </p>\n"+
"<p> <b><u>BUSINESS ADVERTISERS</u></b></p>\n"+
"<p>Businesses Advertisers may advertise choosing between two packages</p>\n"+
"<p></p>\n"+
"<p><u>(1) Priority Advertisers ($325.00/year</u>) &ndash; Priority Advertiser business ads will rotate from our business directory pages to the associated base page. Priority Advertiser ads will allow for a picture, name, company names, company address, and optional phone, email, and website. Priority Advertisers will receives a free directory advertisement. Priority Ads will have a term of one year.</p>\n"+
"<p><u></u></p>\n"+
"<p><u>(2) Business Directory ($105.00/6 months)</u> &ndash; Business Directory ads will be located on business specific directory pages associated with a specific military base. Directory ads will allow for a main picture, company logo, name, company name, company address, phone, email and website address. Additionally, the directory ad allows for a brief description of your business Directory Ads will have a term of (6) months and can be upgraded to Priority Advertiser ads at anytime.</p>\n"+
"<p></p>\n"+
"<p><b><u>Payment</u></b></p>\n"+
"<p>Payment is made by credit card or check. Checks should be made payable to CyviLor Advertising, Inc. and sent to: 100 Example Road, Sampleton, VA 00000.</p>\n"+
"<p><u></u></p>\n"+
"<p><b><u>Refund Policy</u></b></p>\n"+
"<p>We <b>DO NOT</b> pro-rate advertising. We will refund the advertising fee if your home has not sold or rented <u>and</u> you are dissatisfied with the presentation of the advertisement. You must provide written notice to CyviLor Advertising, Inc. within three days of your ad going online that you are dissatisfied. You must give CyviLor Advertising, Inc. a reasonable opportunity to make appropriate commercially reasonable adjustments to the advertisement before a refund will be considered. </p>\n"+
"<p></p>\n"+
"<p><b>16. <u>RESOLUTION OF DISPUTES</u></b></p>\n"+
"<p> All disputes over advertising or other services offered by CyviLor</p>\n"+
"<p> Advertising, Inc., whether it be over the presentation of the advertisement, pricing or</p>\n"+
"<p> other issue must be put in writing and sent to CyviLor Advertising, Inc..</p>\n"+
"<p> Should CyviLor Advertising, Inc. not be able to resolve the dispute and</p>\n"+
"<p> further action is necessary, any and all claims, suits or mediation will be governed by</p>\n"+
"<p> the laws of the State of <st1:place w:st=\"on\"><st1:state w:st=\"on\">Virginia</st1:state></st1:place>.</p>\n"+
"<p></p>\n"+
"<p>17. <b><u>ANTI &ndash;SPAM PROVISIONS AND OTHER UNSOLICITED</u></b></p>\n"+
"<p><b> <u>COMMUNICATION</u></b></p>\n"+
"<p>CyviLor Advertising, Inc. does not condone or allow spam. You agree not to use the Services offered by CyviLor Advertising, Inc. to transmit, either directly or indirectly, any unsolicited bulk e-mail or unsolicited commercial e-mail. Users of the system agree not to do the following list of prohibited activities that include but are not limited to:</p>\n"+
"<p></p>\n"+
"<p>a. Violate any local, state, national or international Spam Laws;</p>\n"+
"<p>b. Send unsolicited commercial or other emails having large attachments to</p>\n"+
"<p>a single recipient; collecting responses from mass unsolicited e-mail messages or generating excessive amounts of Internet traffic using the system or any</p>\n"+
"<p>account;</p>\n"+
"<p>c. Relay or transmit multiple electronic email messages or transmit multiple electronic email messages with the intent to deceive or mislead recipients or register for advertising using information that materially falsifies the identity of the actual advertiser;</p>\n"+
"<p>d. Harass, stalk, harm another individual using CyviLor Advertising, Inc.&rsquo;s services, communicate with an individual after being advised to cease</p>\n"+
"<p> communication, make false or unverified complaints against another</p>\n"+
"<p> User;</p>\n"+
"<p>e. Collect, harvest or store personal data about other users on the website including but not limited to email addresses, homeowners address, phone numbers or contact sellers for any purpose other than responding to the content posted by such sellers;</p>\n"+
"<p>f. You may not misrepresent your affiliation with a person or entity; or impersonate a user of the website.</p>\n"+
"<p>g. You may not interfere with or disrupt the services provided by CyviLor Advertising, Inc. or the servers or network connected to CyviLor Advertising, Inc. or disobey any requirements, procedures, policies or regulation of networks connected to the CyviLor Advertising, Inc. website;</p>\n"+
"<p>h. Commit a tortuous or otherwise wrongful acts, including without limitation,</p>\n"+
"<p> by posting, e-mailing, submitting, storing or otherwise transmitting (a) any</p>\n"+
"<p> content that is unlawful, harmful threatening, abusive, harassing, tortuous,</p>\n"+
"<p> defamatory, vulgar, obscene, libelous, hateful, racist, sexist, homophobic, or</p>\n"+
"<p> ethnically or otherwise objectionable material of any kind; (b) any material</p>\n"+
"<p> that is invasive of another&rsquo;s privacy or any material that exploits children;</p>\n"+
"<p> (c) content that you do not have a right to transmit under any law or under </p>\n"+
"<p> contractual or fiduciary relationships; (d) content that infringes the </p>\n"+
"<p> intellectual property rights of a third party; or (e) material that contains</p>\n"+
"<p> software viruses or any other computer code, files or programs designed to</p>\n"+
"<p> interrupt, destroy or limit the functions of any computer software, hardware</p>\n"+
"<p> or telecommunications equipment; (f) unsolicited advertising material, notice</p>\n"+
"<p> of &quot;spam&quot;, &quot;junkmail&quot;, pyramid schemes, chain letters or the like, whether or</p>\n"+
"<p> not the recipient wishes to receive such mailings; (g) surveys that have not </p>\n"+
"<p> been approved or cleared by CyviLor Advertising, Inc.; or (h)</p>\n"+
"<p> contests or games of chance.</p>\n"+
"<p>i. Engage in any activity that would subject us or our service providers to civil</p>\n"+
"<p> or criminal liability.</p>\n"+
"<p></p>\n"+
"<p> </p>\n"+
"<p><b>18. <u>limits on liability</u></b></p>\n"+
"<p><b> USERS OF CYVILOR ADVERTISING, iNC. EXPRESSLY</b></p>\n"+
"<p><b> AGREE THAT TO THE EXTENT ALLOWED UNDER CURRENT LAWS,</b></p>\n"+
"<p><b> THAT IN NO EVENT WILL THE OWNERS, EMPLOYEES, AFFILIATES,</b></p>\n"+
"<p><b> AGENTS OR LICENSORS BE LIABLE FOR ANY DIRECT, INDIRECT,</b></p>\n"+
"<p><b> INCIDENTIAL, CONSEQUENTIAL, SPECIAL OR EXEMPLARY</b></p>\n"+
"<p><b> DAMAGES, INCLUDING BUT NOT LIMITED TO DAMAGES FOR LOSS</b></p>\n"+
"<p><b> OF PROFITS, REVENUES, GOODWILL; DATA OR OTHER TANGIBLE</b></p>\n"+
"<p><b> LOSSES ARISING OUT OF BUT NOT LIMITED TO THE USE OF THE</b></p>\n"+
"<p><b> WEBSITE AND ITS SERVICES; THE COST OF FINDING DIFFERENT</b></p>\n"+
"<p><b> SERVICES; COSTS ASSOCIATED WITH THE UNAUTHORIZED USE OF</b></p>\n"+
"<p><b> YOUR PASSWORD AND USER ID; LOSSES FROM UNAUTHORIZED</b></p>\n"+
"<p><b> ACCESS TO YOUR INFORMATION, STATEMENTS OR CONDUCT OF</b></p>\n"+
"<p><b> THIRD PARTIES THROUGH THE USE OF THE WEB SITE, ANY LOSSES</b></p>\n"+
"<p><b> FROM YOUR USE OF THIRD PARTY CONTENT, LINKS, OR SERVICES; </b></p>\n"+
"<p><b> TERMINATION OF YOUR ACCESS TO THE WEB SITE; DAMAGES FOR</b></p>\n"+
"<p><b> YOUR USE OR RELIANCE ON THE CONTENT PROVIDED BY THIRD</b></p>\n"+
"<p><b> PARTIES, OR ANY OTHER MATTER REGARDING THE CONTENT OR</b></p>\n"+
"<p><b> SERVICES OF THIS WEB SITE.</b></p>\n"+
"<p><b></b></p>\n"+
"<p><b>19. </b><b><u>EXCLUSIONS AND LIMITATIONS</u></b></p>\n"+
"<p> Some state laws do not allow the exclusion of certain warranties or limitation or </p>\n"+
"<p> exclusion of liability for incidental or consequential damages. If you reside in one of </p>\n"+
"<p> those states, some of the above limitations and disclaimers may not apply to you. As a </p>\n"+
"<p> matter of applicable law the extent of our liability and the scope of such warranties </p>\n"+
"<p> shall be the minimum permitted under applicable law. </p>\n"+
"<p></p>\n"+
"<p><b>20. <u>JURISDICTION AND VENUE</u></b></p>\n"+
"<p> This Website is owned and controlled by CyviLor Advertising, Inc., an </p>\n"+
"<p> entity created under the laws of the <st1:place w:st=\"on\"><st1:placetype w:st=\"on\">Commonwealth</st1:placetype> of <st1:placename w:st=\"on\">Virginia</st1:placename></st1:place> and whose offices are</p>\n"+
"<p> located in <st1:city w:st=\"on\">Stafford</st1:city>, <st1:state w:st=\"on\">Virginia</st1:state> in the <st1:placetype w:st=\"on\">Commonwealth</st1:placetype> of <st1:placename w:st=\"on\">Virginia</st1:placename>, <st1:country-region w:st=\"on\"><st1:place w:st=\"on\">U.S.A.</st1:place></st1:country-region>.</p>\n"+
"<p> Claims for violation of duties or rights under this Agreement will be enforced under</p>\n"+
"<p> the Laws of the State of <st1:state w:st=\"on\"><st1:place w:st=\"on\">Virginia</st1:place></st1:state> as applied to agreements created, entered into and</p>\n"+
"<p> performed by <st1:state w:st=\"on\"><st1:place w:st=\"on\">Virginia</st1:place></st1:state> residents, notwithstanding your actual place of residence. All</p>\n"+
"<p> lawsuits arising out of the Terms of Use agreement or your use of the website shall be </p>\n"+
"<p> brought in the state or federal courts having jurisdiction in <st1:place w:st=\"on\">Stafford</st1:place>,</p>\n"+
"<p> Virginia, <st1:country-region w:st=\"on\"><st1:place w:st=\"on\">U.S.A.</st1:place></st1:country-region>. You consent, irrevocably, to the exclusive jurisdiction and venue of</p>\n"+
"<p> state and federal courts in <st1:place w:st=\"on\"><st1:city w:st=\"on\">Stafford</st1:city>, <st1:state w:st=\"on\">Virginia</st1:state>, <st1:country-region w:st=\"on\">USA</st1:country-region></st1:place> in all disputes arising out of</p>\n"+
"<p> or relating to use of the CyviLor Advertising, Inc.&rsquo;s website.</p>\n"+
"<p></p>\n"+
"<p><b>21. MISCELLANEOUS</b></p>\n"+
"<p> CyviLor Advertising, Inc.&rsquo;s failure to exercise or enforce any right or</p>\n"+
"<p> provision of the Terms of Use agreement does not constitute a waiver of the right or</p>\n"+
"<p> provision. This Terms of Use agreement constitutes the entire and exclusive and final</p>\n"+
"<p> statement of the agreement between you and CyviLor Advertising, Inc.. </p>\n"+
"<p> </p>\n"+
"<p> </p>\n"+
"<p></p>";


		// The content is loaded with no base URL, so relative links or image paths in the HTML
		// would have nothing to resolve against; the current text uses none. With a null encoding
		// instead of "base64", WebView reads the data as URL-escaped. Any '#', '%', '\\' or '?'
		// later added to the text must be percent-encoded, or the content must be switched to
		// base64, or it will render incorrectly. Loading starts asynchronously, so the page may
		// appear just after onCreate returns.
		web.loadData(html, "text/html", null);
	}
	
	// Tells the server the terms were accepted, then closes this screen
	public void acceptButtonPressed(View v){
		// Sends the acceptance to a fixed relative path, turned into a full address by the
		// Internet helper. The call returns at once, the request runs in the background, and the
		// button press itself changes nothing on this screen. Each press starts a separate
		// request, so several quick presses each reach the server, and each success that arrives
		// calls finish. No result is set on the activity, so the only record of acceptance is what
		// the server keeps from this request.
		Internet.getAsyncDataFromURL(Internet
				.relativeUrlFromWebsiteLocation("/app/me/acceptterms/"), null,
				new AsyncHttpResponseHandler() {
					// Only the success callback is overridden. A failed request, or one that never
					// completes, leaves this screen open with no message, and the user can press
					// accept again. The handler is created here on the UI thread, and
					// android-async-http delivers its callbacks back to the thread that created
					// it, so finish runs on the UI thread.
					@Override
					public void onSuccess(String response) {
						// Keeps whatever the base handler does with the response before this class
						// acts on it. The response text itself is not examined, so any successful
						// HTTP reply counts as acceptance regardless of its body.
						super.onSuccess(response);
						// Closes the terms screen and reveals the activity below it on the back
						// stack. This can run after the user has already left the screen, because
						// the request is not cancelled when the activity is paused or finished.
						finish();
					}
				});
	}
}
