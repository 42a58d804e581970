package com.mivalix.view;

import com.mivalix.common.ColorUtility;
import com.mivalix.common.ComposeImageFilename;
import com.mivalix.common.HtmlUtility;
import com.mivalix.common.InstanceData;
import com.mivalix.common.ProtectionManager;
import com.mivalix.domain.SessionData;
import com.mivalix.init.InitializeEnvironment;
import com.mivalix.init.Webserver;
import com.mivalix.remote.dto.LoginPageRequestDTO;
import com.mivalix.remote.dto.LoginPageResponseDTO;
import com.mivalix.remote.session.MovieSession;
import com.mivalix.view.movie.CommandParameters;
import com.mivalix.view.movie.CreateCombinedJSandCSSFiles;
import com.mivalix.view.movie.HomePage;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Renders the login page as HTML, or the home page when the session is already signed in.
 */
@Component(value = "login")
public class LoginView extends Command {

  // Injected beans
  @Autowired private InstanceData mInstanceData;
  @Autowired private MovieSession mMovieSession;
  @Autowired private HomePage mHomePage;

  /**
   * Providing login for users of the system
   *
   */
  @Override
  public void execute(CommandParameters aParams) {
    // This login screen is going to check if they are currently logged in.
    // It is really to deal with a user not knowing if they are logged in or not. An
    // easy solution is
    // to go to the login page. It'll show the main page instead.
    String aCwSessionId = mInstanceData.getSessionId();
    // A missing session id, or one that ProtectionManager no longer knows, falls through to the
    // login form.
    if (aCwSessionId != null) {
      String aData = ProtectionManager.getUserBySessionId(aCwSessionId);
      if (aData != null) {
        // User is logged in.
        mHomePage.execute(aParams);
        // Return here so the login HTML is not appended after the home page output.
        return;
      }
    }

    // The "expired" flag decides whether the error box starts visible with the expired-session
    // message.
    boolean aSessionExpired = aParams.getBoolean("expired");
    LoginPageRequestDTO aRequestDTO = new LoginPageRequestDTO();
    // ok() throws on any reported error, before any HTML has been written.
    LoginPageResponseDTO aResponseDTO = ok(mMovieSession.loginPage(aRequestDTO));

    // Print our output
    HttpServletResponse aResponse = aParams.getResponse();
    PrintWriter aOut = aParams.getOut();

    // Set the content type
    aResponse.setContentType("text/html;charset=UTF-8");

    // Output to the screen
    aOut.println(HtmlUtility.getDocType());
    aOut.println("<html>\n");
    aOut.println("<head>");

    // Set the background color of the page, if one is configured.
    if (aResponseDTO.getBackgroundColor() != null) {
      aOut.println("<style type='text/css'>");
      aOut.println(
          "body{background-color:#"
              + ColorUtility.colorToHexString(aResponseDTO.getBackgroundColor(), false)
              + "}");
      aOut.println("</style>");
    }

    aOut.println(HtmlUtility.getMeta());
    aOut.println("<meta name=apple-mobile-web-app-capable content=yes />");
    aOut.println("<meta name=apple-mobile-web-app-status-bar-style content=black />");
    aOut.println(getDeviceSpecificMeta(true, mInstanceData.getSource()));
    aOut.println("<title lang=en>Login - Movies by MivaLix</title>");
    aOut.println("<script language=\"Javascript\">");
    // The base web address is exposed to the page scripts as the global _B.
    aOut.println("var _B=\"" + Webserver.getBaseWeb() + "\";");
    aOut.println("</script>");

    // This must run before the script tags below, because the separate-files branch reads the list
    // it fills.
    getAllJsAndCssFiles(aParams);
    // Include the JavaScripts to be used with this HTML content, either as one
    // combined file or each file separately.
    if (InitializeEnvironment.ENV.isOptimizeCombinedWebFiles()) {
      aOut.println(
          HtmlUtility.getJavaScript("combined/" + CreateCombinedJSandCSSFiles.COMBINED_LOGIN_JS));
    } else {
      for (String aJavaScript : aParams.getJavaScripts()) {
        aOut.println(HtmlUtility.getJavaScript(aJavaScript));
      }
    }
    aOut.println("</head>");

    // With a background image, the body gets a minimum width and the image starts hidden; its
    // onload calls bgImgInit().
    if (aResponseDTO.getBackgroundImage() != null) {
      String aURL = ComposeImageFilename.fromFilepath(aResponseDTO.getBackgroundImage()).toURL();
      aOut.println(
          "<body style='min-width:500px;font-size:20px;font-family:Arial,Helvetica,sans-serif;'><img id=bg src='"
              + aURL
              + "' style='position:fixed;top:0;display:none;' onload='bgImgInit();'/>");
    } else {
      aOut.println("<body style='font-family:Arial,Helvetica,sans-serif;'>");
    }
    aOut.println("<input type=hidden name=ready value=yes />");
    aOut.println("<div id=cw_div_main style='position:relative;margin-top:10%'>");

    aOut.println("<table id=login style='");
    // Uses the same test as the img tag above, so the table is hidden only when that image and its
    // onload handler are present.
    if (aResponseDTO.getBackgroundImage() != null) {
      // Hide until background image is loaded.
      aOut.print("visibility:hidden;");
    }
    aOut.println(
        "margin:auto;background-color:rgba(0,0,0,0.7);border-radius:5px;"
            + "padding:20px;box-shadow: inset 0 0 10px white;border: 10px solid black;'>");

    if (aResponseDTO.getWelcomeMessage() != null) {
      aOut.println(
          String.format(
              "<tr><td colspan=2><div "
                  + "style='margin-bottom:10px;text-align:center;font-size:24px;color:white;'>%s</div></td></tr>",
              aResponseDTO.getWelcomeMessage()));
    }

    aOut.println("<tr><td colspan=2><div id=error style='");
    // Without the expired flag, the error box starts hidden and empty.
    if (!aSessionExpired) {
      aOut.println("display:none;");
    }
    aOut.println("color:red;" + "font-size:18px;font-weight:bold;padding:10px;'>");
    if (aSessionExpired) {
      aOut.println("Your session has expired. You must sign on again.");
    }
    aOut.println("</div></td></tr>");

    aOut.println("<tr><td colspan=2><table style='margin:auto'>");
    aOut.println(
        "<tr><td style='font-size:24px;font-weight:normal;color:white;"
            + "text-align:right;'>Username:</td><td style='padding:5px;text-align:left;'>"
            + "<input style='font-size:30px;width:200px;' autocomplete=off id=username name=user type=text /></td></tr>");
    aOut.println(
        "<tr><td style='padding:0px;font-size:24px;font-weight:normal;color:white;"
            + "text-align:right;'>"
            + "Password:</td>"
            + "<td style='padding:5px;text-align:left;'><input style='font-size:30px;width:200px;' "
            + "id=password name=password type=password /></td></tr>");
    aOut.println(
        "<tr><td colspan=2 style='color:white'>" + "<input type=checkbox id=rememberme> "
            + "Remember me on this computer.</td></tr>");
    aOut.println("</table></td></tr>");

    aOut.println(
        "<tr><td colspan=2 class=submit style='text-align:center;padding:10px;'>"
            + "<button type=button style='font-size:20px;padding:10px 40px;'>Continue</button></td></tr></table>");

    // A hidden wait panel is emitted after the login table, inside the main div.
    aOut.println(
        "<div style='display:none'><table id=wait style='margin:auto;"
            + "background-color:rgba(0,0,0,0.7);border-radius:5px;"
            + "padding:20px;box-shadow: inset 0 0 10px white;border: 10px solid black;'>");

    aOut.println(
        "<tr><td style='text-align:center'><img src='/_si_/running_24BA14_000000.gif'></td></tr>");

    aOut.println(
        "<tr><td style='text-align:center;color:white;'>"
            + "Please wait while the system verifies your identity.</td></tr>");
    aOut.println("</table></div>");

    aOut.println("</div>");

    aOut.println("</body>");
    aOut.println("</html>");
    // Closes the writer, so nothing can be written to the response after this method returns.
    aOut.close();
  }

  /**
   * The order here is the order of the script tags when files are served separately.
   */
  @Override
  public void getAllJsAndCssFiles(CommandParameters aParams) {
    aParams.addJavaScript("jquery.js");
    aParams.addJavaScript("error_message.js");
    aParams.addJavaScript("jquery.myajax.js");
    aParams.addJavaScript("jquery.runandwait.js");
    aParams.addJavaScript("jquery.cookie.js");
    aParams.addJavaScript("jquery.window.js");
    aParams.addJavaScript("login.js");
  }

  /**
   * Get the HTML Meta tag for various devices.
   *
   * @param aAllowScaling for iPhones, it is important to know if we can support zooming of the
   *     image.
   * @param aSource the source type (browser, iPhone app, iPad, Android) to determine what the
   *     content is being sent to.
   * @return the meta tag, or an empty string for other devices.
   */
  public static String getDeviceSpecificMeta(boolean aAllowScaling, SessionData.SourceType aSource) {
    // aSource must not be null. iPhone is checked first; iPad and Android share one meta tag, and
    // any other source gets an empty string.
    if (aSource.isIPhone()) {
      return HtmlUtility.getMetaIPhone();
    } else if (aSource.isIPad() || aSource.isAndroid()) {
      return HtmlUtility.getMetaIPad();
    } else {
      return "";
    }
  }
}
