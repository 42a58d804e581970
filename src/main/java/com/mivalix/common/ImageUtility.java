package com.mivalix.common;

import com.mivalix.init.InitializeEnvironment;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Container;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.imgscalr.Scalr;
import org.springframework.util.Assert;

/**
 * Utility for saving an image to disk.
 */
public class ImageUtility {

	private static Logger sLogger = Logger.getLogger(ImageUtility.class);
	
	/**
	 * Reflection starts at 40% opacity, is 60% of the image height, and the edge gradients are 10%
	 * of the size.
	 */
	private static final float DEFAULT_REFLECTION_OPACITY = 0.4f;
	private static final float DEFAULT_REFLECTION_LENGTH = 0.6f;
	private static final float DEFAULT_SHADOW_LENGTH_PCT = 0.1f;
	
	/**
	 * Convenience method to tell us whether we have a local image file (or remote URL)
	 * @param aImagePath
	 * @return
	 */
	public static boolean isLocalImage(String aImagePath) {
		if (aImagePath!= null) {
			Matcher m = LOCAL_IMAGE_PAT.matcher(aImagePath);
			return m.find();
		}
		else {
			return false;
		}
			
	}
	
	
	/**
	 * Convenience method to tell us whether we have a local image file (or remote URL)
	 * @param aImagePath
	 * @return
	 */
	public static boolean isLocalTrailer(String aImagePath) {
		if (aImagePath!= null) {
			Matcher m = LOCAL_TRAILER_PAT.matcher(aImagePath);
			return m.find();
		}
		else {
			return false;
		}
	}

	public static Map<String, Color> getPrimaryColors(String aPhysicalFilePath) {
		try {
			BufferedImage aImage = ImageIO.read(new File(aPhysicalFilePath));
			
			return new ColorPicker().getColors(aImage);
		} catch (IOException e) {
			// An unreadable file gives an empty map.
			return Collections.emptyMap();
		}
	}
	
	
	/**
	 * Checks the image can be read.
	 * @param aPhysicalFilepath File path (fully qualified) where image is stored.
	 */
	private static boolean verifyImage(String aPhysicalFilepath) {
		File aFile = new File(aPhysicalFilepath);
		if (aFile.exists()) {
			boolean aSuccess = false;
			InputStream is = null;
			InputStream imageStream = null;
			try {
				is = new FileInputStream(aFile);
				imageStream = new BufferedInputStream(is);
				ImageIO.read(imageStream);
				aSuccess = true;
			} catch (IIOException e) {
				e.printStackTrace();
				aSuccess = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				try {
					if (imageStream != null)  {
						imageStream.close();
					}
				} catch (IOException e) {
				}
				try {
					if (is != null)  {
						is.close();
					}
				} catch (IOException e) {
				}
			}
			return aSuccess;
		}
		else 
			return false;
	}
	
	/**
	 * Reads an image array of parameters.
	 * Returns array [Physical Location, Location, Shortened filename] if successful, 
	 * else null
	 */
	public static String[] readImage(ReadImageParameter parameterObject) {
		try {
			String[] aPaths = saveImage(parameterObject);
			// aPaths[0] is the physical path; the saved file is read back before the paths are
			// returned.
			if (aPaths != null && verifyImage(aPaths[0])) {
				return aPaths;
			}
			else 
				return null;
		}
		catch (Throwable e) {
			// Any failure, including Errors, is logged and turned into null.
			sLogger.error("Exception trying to save image " + parameterObject.getImageURL(), e);
			return null;
		}

	}
	
	/**
	 *  Saves an image to the disk from a parameters object.
	 * Returns array [Physical Location, Location, Shortened filename] if successful, 
	 * else returns null. 
	 */

	public static String[] saveImage(ReadImageParameter aParams)
	throws FileNotFoundException, IOException {
		String aSourceFilename = aParams.getImageURL();
		// Strips a query string before taking the extension. For example, "a.jpg?x=1" becomes
		// "a.jpg".
		int aQueryIndex = aParams.getImageURL().indexOf('?');
		if (aQueryIndex >= 0) {
			aSourceFilename = aParams.getImageURL().substring(0, aQueryIndex);
		}

		// Upper-cased so it matches IMAGE_EXTENSIONS. The same value is used as the ImageIO format
		// name and the saved file's extension.
		String aFileExtension = FileUtility.getExtension(aSourceFilename).toUpperCase();	

		String aWebURL = null;
		BufferedImage aBufImg = null;
		String aPhysicalFilePath = null;
		File aDestFile = null;

		try {
			if (!IMAGE_EXTENSIONS.contains(aFileExtension.toUpperCase())) {
				return null;
			}

			String aDestinationFileName = createImageName(aParams.getPrefix(), aFileExtension);
			aWebURL = getImageWebUrl(aDestinationFileName);

			String aRealPath = getImagePhysicalDirectory(aDestinationFileName);
			
			// Create the new necessary folders, if any
			FileUtility.createDirectories(aRealPath);
			
			// Physical paths are joined with the platform separator.
			aPhysicalFilePath = aRealPath + File.separator + aDestinationFileName;
			
			aDestFile = new File(aPhysicalFilePath);
	
			Image image = new JpegReader().readImage(aParams.getFile());
			// Waits until the image is fully loaded; until then getWidth/getHeight(null) may
			// return -1.
			MediaTracker mediaTracker = new MediaTracker(new Container());
			mediaTracker.addImage(image, 0);
			mediaTracker.waitForID(0);

			// build buffered image
			aBufImg = new BufferedImage(image.getWidth(null), image.getHeight(null), 
					BufferedImage.TYPE_INT_RGB);
			Graphics aGraphics = aBufImg.createGraphics();
			// TYPE_INT_RGB has no alpha, so transparent source pixels become white instead of
			// black.
			aGraphics.setColor(Color.white);
			aGraphics.fillRect(0, 0, image.getWidth(null), image.getHeight(null));
			aGraphics.drawImage(image, 0, 0, null);
			aGraphics.dispose();
			aGraphics = null;

			// Save the file to the disk
			if (ImageIO.write(aBufImg, aFileExtension, aDestFile)) {
				String[] aResult = new String[] {aPhysicalFilePath, aWebURL, aDestinationFileName};
				return aResult;
			}
		}
		catch (Exception e) {
			// Any failure while saving is logged and yields null
			sLogger.error("Exception trying to save image " + aParams.getImageURL(), e);
		}
		finally {
			aDestFile = null;
			// Runs on every path, including the early return for an unsupported extension.
			aParams.cleanup();
		}
		// Else do nothing and implicitly return null.
		return null;
	}
		
	
	/**
	 * Converts plain filepath filename to have height (or width) added in
	 */
	private static String convertToFileNameWithDim(Integer aHeight, Integer aWidth, String aPath) {

		if (aHeight != null)
			aPath = constructFileNameWithDim(aHeight, aPath, HEIGHT_PREFIX);
		else 
			aPath = constructFileNameWithDim(aWidth, aPath, WIDTH_PREFIX);
	
		return aPath;
	}

	/**
	 * Given passed height or width and full filepath constructs a new filename incorporating it.
	 * Naming convention: *.xx -> *{arg1}{size}.xx
	 * @param aSize
	 * @param aPath
	 * @param aPrefix
	 * @return
	 */
	private static String constructFileNameWithDim(int aSize, String aPath, String aPrefix) {
		// Assumes the last four characters are the dot plus a three-letter extension. For example,
		// "M0012345.jpg" with "_h" and 200 gives "M0012345_h200.jpg".
		String aPathWithoutExtension = aPath.substring(0, aPath.length()-4);
		aPath = aPathWithoutExtension + aPrefix + aSize + aPath.substring(aPath.length()-4);
		return aPath;
	}

	private static String getImagePhysicalDirectory(String aDestinationFileName) {
		StringBuilder b = new StringBuilder();
		b.append(InitializeEnvironment.ENV.getMovieImagePath());
		b.append(File.separator);
		// Files are spread over folders by the first character, then the second and third. The
		// name must be at least three characters long.
		b.append(aDestinationFileName.substring(0, 1)); // e.g. M
		b.append(File.separator);
		b.append(aDestinationFileName.substring(1, 3)); // e.g. 00
		return b.toString();
	}
	
	private static String getImagePhysicalPath(String aDestinationFileName) {
		StringBuilder b = new StringBuilder();
		b.append(InitializeEnvironment.ENV.getMovieImagePath());
		b.append(File.separator);
		b.append(aDestinationFileName.substring(0, 1)); // e.g. M
		b.append(File.separator);
		b.append(aDestinationFileName.substring(1, 3)); // e.g. 00
		b.append(File.separator);
		b.append(aDestinationFileName);
		return b.toString();
	}
	
	
	private static String createImageName(String aPrefix, String aFileExtension) {
		String aDestinationFileName = null;
		// Draws a new random number (0 to 100000000) until no file exists at the resulting
		// physical path. For example, "M12345678.JPG" is checked under <root>\M\12.
		while (aDestinationFileName==null || FileUtility.exists(getImagePhysicalPath(aDestinationFileName))) {
			aDestinationFileName = aPrefix + Math.round(Math.random()*100000000) + "." + aFileExtension;
		}
		return aDestinationFileName;
	}

	/**
	 * Supported image extensions (upper case).
	 */
	public static List<String> IMAGE_EXTENSIONS = Arrays.asList(
			new String[] { "JPG", "PNG", "GIF", "BMP"});
	/**
	 * Matches names starting with M, F or P, then optional digits, a dot and an extension, e.g.
	 * "M123.jpg". find() with ^ anchors only the start.
	 */
	private static Pattern LOCAL_IMAGE_PAT = Pattern.compile("^([M|F|P][0-9]*[\\.][a-zA-Z0-9]+)");
	private static Pattern LOCAL_TRAILER_PAT = Pattern.compile("^([T][0-9]*[\\.][a-zA-Z0-9]+)");
	private static final String WIDTH_PREFIX = "_w";
	private static final String HEIGHT_PREFIX = "_h";
	private static final String NO_IMAGE_NAME = "mmissing";

	public static String getImageWebUrl(String aFilename, Integer aHeight, Integer aWidth, 
			BigDecimal aScaleImageFactor) {
		// Exactly one of height or width must be given.
		Assert.isTrue(aHeight!=null || aWidth!=null);
		Assert.isTrue(aHeight==null||aWidth==null);
		
		// A null filename gives the placeholder image URL.
		if (aFilename==null)
			return getNoMovieImageLocation();
		
		try {
			Boolean aFileExists = null;
			String aWebPath = getImageWebUrl(aFilename);
			String aPhysPath = getImagePhysicalPath (FileUtility.getFilename(aFilename));
			
			// A non-zero factor scales the requested size and truncates. For example, 150 × 0.75 =
			// 112.5 gives 112.
			if (!NumberUtility.isZero(aScaleImageFactor)) {
				if (aHeight!=null)
					aHeight = (int) (aHeight * aScaleImageFactor.doubleValue());
				if (aWidth!=null)
					aWidth = (int) (aWidth * aScaleImageFactor.doubleValue());

				String aWebPathDim = convertToFileNameWithDim(aHeight, aWidth, aWebPath );
				File aFileDim= new File (getImagePhysicalPath(FileUtility.getFilename(aWebPathDim)));

				// Short-circuit: when the sized file already exists, aFileExists stays null, but
				// that branch returns at once. The sized URL is also returned when only the plain
				// file exists.
				if (aFileDim.exists() || (aFileExists = FileUtility.exists(aPhysPath)) ) {
					return aWebPathDim;
				}
			}
			else {
				aFileExists = FileUtility.exists(aPhysPath);
			}

			// Every path that reaches here has assigned aFileExists, so the unboxing sees true or
			// false.
			if (aFileExists) {
				return aWebPath;
			}
		}
		catch (Throwable e) { 
		}
		// Any failure, or a missing file, falls back to the placeholder.
		return getNoMovieImageLocation();
	}
	
	private static String getImageWebUrl(String aImageFileName) {
		String aCleanFilename = StringUtils.stripToNull(aImageFileName);
		// Uh, this seems a bit hacky, if we put a fully qualified image path (not just the filename)
		// return it back. 
		if (aCleanFilename!=null && aCleanFilename.contains("/"))
			return aImageFileName;
		else if (aCleanFilename != null) {
			// For example, "M00123.jpg" becomes "/_i_/M/00/M00123.jpg".
			StringBuilder b = new StringBuilder("/_i_");
			b.append("/");
			b.append(aImageFileName.substring(0, 1)); // e.g. M
			b.append("/");
			b.append(aImageFileName.substring(1, 3)); // e.g. 00
			b.append("/");
			b.append(aImageFileName);
			return b.toString();
		}
		else
			return getNoMovieImageLocation();
	}

	
	/**
	 * Returns a default image for movies that don't have a hosted image associated with them.
	 */
	private static String getNoMovieImageLocation() {
	  // Gives "/_si_/mmissing.png".
	  return getImageLocation(NO_IMAGE_NAME + ".png");
	}

	/**
	 * Returns the web location of a global (site-wide) image.
	 */
	private static String getImageLocation(String aImageFileName) {
	  return String.format("/_si_/%s", aImageFileName);
	}

	/**
	 * Reads the image file and returns its [width, height], or null if it can't be read.
	 */
	private static Integer[] getDimensions(String aFilePath) {
		try {
			BufferedImage aImg = ImageIO.read(new File(aFilePath));
			return new Integer[] {aImg.getWidth(), aImg.getHeight()};
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Fills in missing width and height of the image from its file on disk.
	 */
	public static void fillWidthandHeight(com.mivalix.domain.Image aImg) {
		// Runs only when a dimension is missing, but overwrites both from the file.
		if (aImg.getHeight() == null || aImg.getWidth() == null) {
			String aFilePath = ComposeImageFilename.fromFilepath(aImg.getLocation()).toFilepath();
			if (FileUtility.exists(aFilePath)) {
				Integer[] aDim = getDimensions(aFilePath);
				if (aDim != null) {
					aImg.setWidth(aDim[0]);
					aImg.setHeight(aDim[1]);
				}
			}
		}
	}

	public enum CropType {
		CENTER, TOP
	}
	
	/**
	 * The image is (1) scaled and (2) cropped to the width or height passed as params
	 */
	public static BufferedImage getScaledInstance(BufferedImage  aImg,
			Integer targetWidth,
			Integer targetHeight, CropType aCropType, Scalr.Method aResizeMethod) 
	{
		if (targetWidth != null && targetHeight != null) {
			Graphics2D g2 = null;
			// The width the image would have if scaled to the target height, in integer
			// arithmetic. For example, 800x600 to height 300 gives 400. Below targetWidth, the
			// image is scaled to the width and cropped vertically; otherwise it is scaled to the
			// height and cropped horizontally.
			int aWidthAtTargetHeight = (targetHeight * aImg.getWidth() /aImg.getHeight()); 
			BufferedImage aScaledImg = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_RGB);
			if (aWidthAtTargetHeight < targetWidth) {
				// image smaller than crop-frame so flow through image (on the y-axis)
				
				BufferedImage aTemp = _getScaledInstance(aImg, targetWidth, null, aResizeMethod);
				
				// We want to draw the buffered image at the scaled width (targetWidth) and scaled height (targetHeight) top-left (0,0)
				//   Requires also that we select the correct portion of the image to be drawn
				g2 = (Graphics2D) aScaledImg.createGraphics().create();

				int aY;
				// Take the top-most section of the image
				if (aCropType != null && aCropType==CropType.TOP)
					aY=0;
				// Otherwise take the center section 
				else 
					aY = (aTemp.getHeight()/2) - (targetHeight/2);
				
				g2.drawImage(aTemp, 0, 0, targetWidth ,targetHeight ,  // where to draw
						0, 
						aY,  
						targetWidth, 
						aY+targetHeight, 
						null);  		
				
			} 
			else {
				BufferedImage aTemp = _getScaledInstance(aImg, null, targetHeight, aResizeMethod);
				g2 = (Graphics2D) aScaledImg.createGraphics().create();
				// Take the center section of the image ...
				// We want to flow-through the end of the picture (on the x-axis)
				int aX = (aTemp.getWidth()/2) - (targetWidth/2);
				
				g2.drawImage(aTemp, 0, 0, targetWidth ,targetHeight ,  // where to draw
						aX, 
						0,  
						aX+targetWidth, 
						targetHeight,
						null);  

			}
			g2.dispose();
			return aScaledImg;
		}
		else if (targetWidth != null) {
			return  _getScaledInstance(aImg, targetWidth, null, aResizeMethod);
			
		}
		else {
			return _getScaledInstance(aImg, null, targetHeight, aResizeMethod);
		}
	}


	/**
	 * Scales an image to the given width or height, keeping its aspect ratio.
	 * Uses the imgscalr library.
	 */
	private static BufferedImage _getScaledInstance(
		BufferedImage img,
		Integer targetWidth,
		Integer targetHeight, Scalr.Method aResizeMethod)
	{
		int w = img.getWidth();
		int h = img.getHeight();
		if (targetWidth != null) {
			// Only one dimension is given; the other keeps the aspect ratio, rounded. For example,
			// 800x600 at width 400 gives height 300.
			targetHeight = Math.round( targetWidth * ((float)h/w) );
		}
		else {
			targetWidth = Math.round( targetHeight * ((float)w/h) );
		}


		BufferedImage aResized =  Scalr.resize(img, 
			aResizeMethod, 
			targetWidth, 
			targetHeight, 
			new BufferedImageOp[0]);
		return aResized;
	}


	public static String constructImage(String aImageFilepath) {
		Scalr.Method aResizeMethod = Scalr.Method.QUALITY;
		
		ComposeImageFilename aCIF = ComposeImageFilename.fromFilepath(aImageFilepath); 
		
				
		// Only one effect is applied, checked in this order: shadow and border, border,
		// reflection, plain scaling. If an effect fails, the path passed in is returned.
		if (aCIF != null) {
			if (aCIF.isShadowAndBorder()) {
				aCIF = imageWithShadowAndBorder(aCIF, aResizeMethod); 
				if (aCIF != null)
					aImageFilepath = aCIF.toFilepath();
			}
			else if (aCIF.isBorderOnly()) {
				aCIF = imageWithBorder(aCIF, aResizeMethod); 
				if (aCIF != null)
					aImageFilepath = aCIF.toFilepath();
			}
			else if (aCIF.isReflection()) {
				aCIF = imageWithReflection(aCIF, aResizeMethod); 
				if (aCIF != null)
					aImageFilepath = aCIF.toFilepath();
			}
			else if (!scaleImage(aCIF, aResizeMethod)) {
				// If scaling fails, the unscaled file's path is returned.
				aImageFilepath = aCIF.getPath() + aCIF.toPlainFilename();
			}
			
		}
		return aImageFilepath;
	}

	/**
	 * Scales the image and draws a frame around it.
	 * @param aCIF
	 * @param aResizeMethod
	 * @return
	 */
	private static ComposeImageFilename imageWithBorder(ComposeImageFilename aCIF, Scalr.Method aResizeMethod) 
	{
		Assert.isTrue(aCIF.getHeight() != null || aCIF.getWidth() != null);
		
		// A darker frame is used on light backgrounds.
		Color c = new Color(120,120,120);
		if (aCIF.getBackgroundColor() != null && ColorPicker.isLight(aCIF.getBackgroundColor()))
			c = new Color(90,90,90);
		
		Integer aHeight = (aCIF.getHeight() != null? aCIF.getHeight() : null);
		Integer aWidth = (aCIF.getWidth() != null? aCIF.getWidth() : null);

		BufferedImage aScaledImg = null;

		Graphics2D g2 = null;
		
		
		
		try {
			BufferedImage aImg = ImageIO.read(new File(aCIF.toPlainFilepath()) );
			aScaledImg =  getScaledInstance(aImg, aWidth, aHeight, aCIF.getCropType(), aResizeMethod);
			
			g2 = (Graphics2D) aScaledImg.getGraphics();

			g2.setColor(c);

			// The minus 1 keeps the 1 px frame inside the image.
			g2.drawRect(0,0, aScaledImg.getWidth() -  1,  aScaledImg.getHeight() - 1);
			g2.dispose();
			
			
			// rendering a filter to a Buffered Image of different dimensions.
			g2 = (Graphics2D) aScaledImg.getGraphics();
			
			 BufferedImage aRGBImg = new BufferedImage(aScaledImg.getWidth(), aScaledImg.getHeight(), 
					 BufferedImage.TYPE_INT_RGB); 
			 
			 g2 = aRGBImg.createGraphics();
			 
			 // Copies into an RGB image, filling transparent pixels with the background colour.
			 g2.drawImage(aScaledImg, 0, 0, aCIF.getBackgroundColor(), null); 
			 g2.dispose();
			  
			ImageIO.write(aRGBImg, aCIF.getExtension() , new File(aCIF.toFilepath()));

			return aCIF;
		}
		catch (IOException e) {
			try {
				// Delete if it's not the same as the source (thus we cross-check that a file was created)
				if (aCIF.toFilepath() !=null && !aCIF.toFilepath().equals(aCIF.toPlainFilepath()))
					FileUtility.deleteFile(aCIF.toFilepath());
			}
			catch (Exception e1) {
				// Ignore
			}
			return null;
		}
	}

	/**
	 * Scales the image, draws a frame around it and renders a drop shadow.
	 * @param aCIF
	 * @param aResizeMethod
	 * @return
	 */
	private static ComposeImageFilename imageWithShadowAndBorder(ComposeImageFilename aCIF, Scalr.Method aResizeMethod) 
	{
		Assert.isTrue(aCIF.getHeight() != null || aCIF.getWidth() != null);
		
		Color c = new Color(150,150,150);
		if (aCIF.getBackgroundColor() != null && ColorPicker.isLight(aCIF.getBackgroundColor()))
			c = new Color(90,90,90);
		
		float aShadowOpacity = 0.6f;
		int aShadowLength = 5;
		
		// Each requested dimension loses twice the shadow length (10 px) before scaling. For
		// example, height 200 scales the image to 190.
		Integer aHeight = (aCIF.getHeight() != null? (aCIF.getHeight()-(2*aShadowLength)) : null);
		Integer aWidth = (aCIF.getWidth() != null? (aCIF.getWidth()-(2*aShadowLength)) : null);

		BufferedImage aScaledImg = null;

		Graphics2D g2 = null;
		
		
		
		try {
			BufferedImage aImg = ImageIO.read(new File(aCIF.toPlainFilepath()) );
			aScaledImg =  getScaledInstance(aImg, aWidth, aHeight, aCIF.getCropType(), aResizeMethod);
			
			g2 = (Graphics2D) aScaledImg.getGraphics();

			g2.setColor(c);

			g2.drawRect(0,0, aScaledImg.getWidth() -  1,  aScaledImg.getHeight() - 1);
			g2.dispose();
			
			
			//   scale image before rendering shadow!
			ShadowRenderer aShadowRenderer = new ShadowRenderer(aShadowLength, aShadowOpacity, c);
			BufferedImage aShadow = aShadowRenderer.createShadow(aScaledImg);

			g2 = (Graphics2D) aShadow.getGraphics();
			// The framed image is drawn into the shadow buffer offset by 6 px right and 4 px down.
			g2.drawImage(aScaledImg, aShadowLength+1, aShadowLength-1, null);
			g2.dispose();
			
			
			// rendering a filter to a Buffered Image of different dimensions.
			 BufferedImage aRGBImg = new BufferedImage(aShadow.getWidth(), aShadow.getHeight(), 
					 BufferedImage.TYPE_INT_RGB); 
			 
			 g2 = aRGBImg.createGraphics();
			 
			 g2.drawImage(aShadow, 0, 0, aCIF.getBackgroundColor(), null); 
			 g2.dispose();
			  
			ImageIO.write(aRGBImg, aCIF.getExtension() , new File(aCIF.toFilepath()));

			return aCIF;
		}
		catch (IOException e) {
			try {
				// Delete if it's not the same as the source (thus we cross-check that a file was created)
				if (aCIF.toFilepath() !=null && !aCIF.toFilepath().equals(aCIF.toPlainFilepath()))
					FileUtility.deleteFile(aCIF.toFilepath());
			}
			catch (Exception e1) {
				// Ignore
			}
			return null;
		}
	}

	/**
	 * Scales an image to its new width or height
	 * @param aCIF
	 * @param aResizeMethod
	 * @return
	 */
	private static boolean scaleImage(ComposeImageFilename aCIF, Scalr.Method aResizeMethod) 
	{
		Assert.notNull(aCIF);
		if (aCIF.getWidth() == null && aCIF.getHeight() == null)  {
			// Nothing to scale counts as success, and no file is written.
			return true;		
		}
		try {
			BufferedImage aImg = ImageIO.read(new File(aCIF.toPlainFilepath()) );
			BufferedImage aNew =  getScaledInstance(aImg, aCIF.getWidth(), aCIF.getHeight(), aCIF.getCropType(), aResizeMethod);

			ImageIO.write(aNew, aCIF.getExtension() , new File(aCIF.toFilepath()));

			return true;
		}
		catch (Throwable e) {
			try {
				// Delete if it's not the same as the source (thus we cross-check that a file was created)
				if (aCIF.toFilepath() !=null && !aCIF.toFilepath().equals(aCIF.toPlainFilepath()))
					FileUtility.deleteFile(aCIF.toFilepath());
			}
			catch (Exception e1) {
				// Ignore
			}
			return false;
		}
	}
	
	
	private static ComposeImageFilename imageWithReflection(ComposeImageFilename aCIF, Scalr.Method aResizeMethod) {
		float aReflectionLength = DEFAULT_REFLECTION_LENGTH; 
		float aOpacity = DEFAULT_REFLECTION_OPACITY;
		float aShadowLengthPct = DEFAULT_SHADOW_LENGTH_PCT;
		
		BufferedImage aImg = null;
		Color aBGColor = aCIF.getBackgroundColor();
		
		Integer aWidth = aCIF.getWidth();
		
		Integer aHeightExcludingReflection = aCIF.getHeight();
			
		try {
			aImg = ImageIO.read(new File(aCIF.toPlainFilepath()) );
			BufferedImage aScaledImage =  getScaledInstance(aImg, aWidth, aHeightExcludingReflection, aCIF.getCropType(), aResizeMethod);

			BufferedImage aReflectedImage = appendReflection(aScaledImage,
					aReflectionLength, aOpacity, aBGColor);

			Graphics2D g2 = aReflectedImage.createGraphics(); 
			g2.setComposite(AlphaComposite.SrcOver); 
			
			// Same colour with alpha 0, so the gradient fades out without a colour shift. A null
			// background colour throws here and the method returns null.
			Color aBGColorTransparent  = new Color(aBGColor.getRed(), aBGColor.getGreen(), aBGColor.getBlue(), 0);

			// Next, tint a square (side = scaled image height) from the top-left corner a bit darker
			g2.setPaint(new Color(aBGColor.getRed(), aBGColor.getGreen(), aBGColor.getBlue(), 75));
			g2.fillRect(0, 0, aScaledImage.getHeight(), aScaledImage.getHeight());

			
			// First, a top-down gradient for the original image.
			float hS = aScaledImage.getHeight() * aShadowLengthPct;
			g2.setPaint(new GradientPaint(
				0.0f, 0.0f, aBGColor, 
				0.0f, hS, aBGColorTransparent, 
				false));
			
			// aWidth must be set; unboxing null throws and the method returns null.
			g2.fillRect(0, 0, aWidth, (int) hS);
	
			// Second, a left-to-right gradient along the full height of the canvas.
			float wS = aWidth * aShadowLengthPct;
			g2.setPaint(new GradientPaint(
				0.0f, 0.0f, aBGColor, 
				wS, 0.0f, aBGColorTransparent, 
				false));
			
			g2.fillRect(0, 0, (int) wS, aReflectedImage.getHeight());

			g2.dispose();

			ImageIO.write(aReflectedImage, aCIF.getExtension(),  new File(aCIF.toFilepath()));

			return aCIF;
		}
		catch (Throwable e) {
			try {
				// Delete if it's not the same as the source (thus we cross-check that a file was created)
				if (aCIF.toFilepath() !=null && !aCIF.toFilepath().equals(aCIF.toPlainFilepath()))
					FileUtility.deleteFile(aCIF.toFilepath());
			}
			catch (Exception e1) {
				// Ignore
			}
			return null;
		}
	}



  private static BufferedImage createReflection(BufferedImage image, float length, float opacity) {
    
    // A zero length would give a buffer of zero height, which BufferedImage rejects.
    if (length == 0f) {
      throw new RuntimeException("Length is 0");
    }
    // For example, 300 px high × 0.6 gives a 180 px reflection.
    int height = (int) (image.getHeight() * length);
    BufferedImage buffer =
      new BufferedImage(image.getWidth(), height, BufferedImage.TYPE_INT_ARGB);


    Graphics2D g2 = (Graphics2D) buffer.createGraphics().create();
    // Flips the image vertically: row y lands at height - y. The buffer is only length × height
    // tall, so it shows the bottom part of the image upside down, with the bottom row at the top.
    g2.translate(0, image.getHeight());
    g2.scale(1.0, -1.0); // Note y appears negative but that's right
    g2.drawImage(image, 0, 0, null);
    
    // Undoes the flip so the gradient below is laid out in the buffer's own coordinates.
    g2.scale(1.0, -1.0);
    g2.translate(0, -image.getHeight());

    // DstIn keeps the reflected pixels but scales their alpha by the paint. The reflection fades
    // from the given opacity at the top to fully transparent at the bottom.
    g2.setComposite(AlphaComposite.DstIn);
    g2.setPaint(
      new GradientPaint(0, 0, new Color(0f, 0f, 0f, opacity), 0, buffer.getHeight(), new Color(0f, 0f, 0f,0f), true));
    g2.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());

    g2.dispose(); 
    return buffer;
  }


  private static BufferedImage appendReflection(BufferedImage image, float length, float opacity, Color aBGColor) {
    BufferedImage reflection = createReflection(image, length, opacity);
    
    int aType = BufferedImage.TYPE_INT_RGB; 
    BufferedImage buffer = new BufferedImage(
      reflection.getWidth(), image.getHeight() + reflection.getHeight(), aType ); 
    
    Graphics2D g2 = (Graphics2D) buffer.createGraphics().create();
    g2.drawImage(image, 0, 0, null);
    // The reflection goes directly under the image. Its transparent pixels take the background
    // colour because the target has no alpha.
    g2.drawImage(reflection, 0, image.getHeight(), aBGColor, null);
    g2.dispose();
    // Frees the reflection's resources; it is not used after this.
    reflection.flush(); 
    
    
    return buffer;
  }
  
	
}
