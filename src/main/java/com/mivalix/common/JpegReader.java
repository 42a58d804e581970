package com.mivalix.common;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an image file as ImageIO does, except CMYK and YCCK JPEGs (as Photoshop writes them for
 * print), which older runtimes refuse ("Unsupported Image Type") and newer ones read into a CMYK
 * image. Those are converted here to an RGB image, without a color profile.
 */
public class JpegReader
{
	private static final Logger mLogger = Logger.getLogger( JpegReader.class );

	/** Adobe APP14 transform values. */
	private static final int ADOBE_TRANSFORM_NONE = 0;
	private static final int ADOBE_TRANSFORM_YCCK = 2;

	public JpegReader()
	{
	}

	/**
	 * The image in the file, or null when no reader knows the format (as ImageIO.read).
	 */
	public BufferedImage readImage( File aFile ) throws IOException
	{
		try
		{
			BufferedImage aImage = ImageIO.read( aFile );
			// Newer runtimes read CMYK JPEGs into a CMYK image, but give YCCK ones inverted colors.
			if ( aImage == null || aImage.getColorModel().getColorSpace().getType() != ColorSpace.TYPE_CMYK )
			{
				return aImage;
			}
		}
		catch ( IIOException e )
		{
			mLogger.debug( "ImageIO cannot read " + aFile + " (" + e.getMessage() + "), reading it as a CMYK JPEG" );
		}

		ImageInputStream aStream = ImageIO.createImageInputStream( aFile );
		if ( aStream == null )
		{
			throw new IIOException( "Cannot read " + aFile );
		}
		try
		{
			Iterator<ImageReader> aReaders = ImageIO.getImageReadersByFormatName( "JPEG" );
			ImageReader aReader = aReaders.next();
			try
			{
				aReader.setInput( aStream );
				Integer aTransform = getAdobeTransform( aReader.getImageMetadata( 0 ) );
				Raster aRaster = aReader.readRaster( 0, null );
				if ( aRaster.getNumBands() != 4 )
				{
					throw new IIOException( "Unsupported JPEG with " + aRaster.getNumBands() + " bands: " + aFile );
				}
				return toRGB( aRaster, aTransform );
			}
			finally
			{
				aReader.dispose();
			}
		}
		finally
		{
			aStream.close();
		}
	}

	/**
	 * The transform of the Adobe APP14 marker, or null when the file has none.
	 */
	private Integer getAdobeTransform( IIOMetadata aMetadata )
	{
		Node aTree = aMetadata.getAsTree( "javax_imageio_jpeg_image_1.0" );
		NodeList aMarkers = aTree.getChildNodes();
		for ( int i = 0; i < aMarkers.getLength(); i++ )
		{
			if ( "markerSequence".equals( aMarkers.item( i ).getNodeName() ) )
			{
				NodeList aChildren = aMarkers.item( i ).getChildNodes();
				for ( int j = 0; j < aChildren.getLength(); j++ )
				{
					Node aNode = aChildren.item( j );
					if ( "app14Adobe".equals( aNode.getNodeName() ) )
					{
						return Integer.valueOf( aNode.getAttributes().getNamedItem( "transform" ).getNodeValue() );
					}
				}
			}
		}
		return null;
	}

	/**
	 * Converts the four decoded bands to RGB. YCCK holds YCbCr-encoded inverted C, M, Y plus an
	 * inverted K; Adobe CMYK (transform 0) holds inverted C, M, Y, K; plain CMYK (no Adobe marker)
	 * holds them as they are. With inverted values v, R = v(C) * v(K) / 255 and so on.
	 */
	private BufferedImage toRGB( Raster aRaster, Integer aTransform )
	{
		int aWidth = aRaster.getWidth();
		int aHeight = aRaster.getHeight();
		boolean aYCCK = aTransform != null && aTransform == ADOBE_TRANSFORM_YCCK;
		boolean aInverted = aTransform != null && ( aTransform == ADOBE_TRANSFORM_NONE || aYCCK );

		BufferedImage aImage = new BufferedImage( aWidth, aHeight, BufferedImage.TYPE_INT_RGB );
		int[] aPixel = new int[4];
		for ( int y = 0; y < aHeight; y++ )
		{
			for ( int x = 0; x < aWidth; x++ )
			{
				aRaster.getPixel( x + aRaster.getMinX(), y + aRaster.getMinY(), aPixel );
				int c = aPixel[0], m = aPixel[1], ye = aPixel[2], k = aPixel[3];
				if ( aYCCK )
				{
					int aY = aPixel[0], aCb = aPixel[1] - 128, aCr = aPixel[2] - 128;
					c = clamp( Math.round( aY + 1.402f * aCr ) );
					m = clamp( Math.round( aY - 0.344136f * aCb - 0.714136f * aCr ) );
					ye = clamp( Math.round( aY + 1.772f * aCb ) );
				}
				if ( !aInverted )
				{
					c = 255 - c;
					m = 255 - m;
					ye = 255 - ye;
					k = 255 - k;
				}
				int r = c * k / 255;
				int g = m * k / 255;
				int b = ye * k / 255;
				aImage.setRGB( x, y, ( r << 16 ) | ( g << 8 ) | b );
			}
		}
		return aImage;
	}

	private static int clamp( int aValue )
	{
		return Math.max( 0, Math.min( 255, aValue ) );
	}
}
