/* Home page (HomePage): shows the main container and loads each tile's cover from its data-o attribute. */
document.addEventListener( "DOMContentLoaded", function() {
	var aImages = document.querySelectorAll( "img[data-o]" );
	for ( var i = 0; i < aImages.length; i++ ) {
		aImages[ i ].src = aImages[ i ].getAttribute( "data-o" );
	}
	document.getElementById( "cw_div_main" ).style.visibility = "visible";
} );
