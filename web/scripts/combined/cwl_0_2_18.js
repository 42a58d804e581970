/* Login page (LoginView): Continue posts username, password and rememberme to the auth action, keeps the returned
 * session id as the cwsessionid cookie and opens the returned url; a refusal shows the server's message in #error. */
function bgImgInit() {
	document.getElementById( "bg" ).style.display = "block";
	document.getElementById( "login" ).style.visibility = "visible";
}

function cwLoginError( aText ) {
	var aError = document.getElementById( "error" );
	aError.textContent = aText;
	aError.style.display = "block";
}

function cwLogin() {
	var aRemember = document.getElementById( "rememberme" ).checked;
	var aBody = "username=" + encodeURIComponent( document.getElementById( "username" ).value )
		+ "&password=" + encodeURIComponent( document.getElementById( "password" ).value )
		+ "&rememberme=" + aRemember;
	var aRequest = new XMLHttpRequest();
	aRequest.open( "POST", _B + "?action=auth" );
	aRequest.setRequestHeader( "Content-Type", "application/x-www-form-urlencoded; charset=UTF-8" );
	aRequest.onload = function() {
		if ( aRequest.status == 200 ) {
			var aReply = JSON.parse( aRequest.responseText );
			document.cookie = "cwsessionid=" + aReply.sessionid + "; path=/" + ( aRemember ? "; max-age=31536000" : "" );
			window.location.href = aReply.url;
		} else {
			// The server's error page names the exception in its title: "Error 500 java.lang.RuntimeException: <text>"
			var aPage = new DOMParser().parseFromString( aRequest.responseText, "text/html" );
			cwLoginError( ( aPage.title || "Error " + aRequest.status ).replace( /^Error \d+ /, "" ).replace( /^([\w.$]+: )+/, "" ) );
		}
	};
	aRequest.onerror = function() {
		cwLoginError( "The server cannot be reached." );
	};
	aRequest.send( aBody );
}

document.addEventListener( "DOMContentLoaded", function() {
	document.querySelector( "#login .submit button" ).addEventListener( "click", cwLogin );
	document.getElementById( "password" ).addEventListener( "keydown", function( aEvent ) {
		if ( aEvent.key == "Enter" ) {
			cwLogin();
		}
	} );
} );
