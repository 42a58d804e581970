/*
 * Maps an image's identity to and from the names, disk paths and web URLs of its stored files. An
 * instance holds a basename (a type letter plus digits), an extension, an optional width and
 * height, and effect flags with a background colour. toFilename encodes these as suffixes, and
 * fromFilepath decodes such a name back through sImagePattern. Disk paths and URLs are both
 * sharded by the basename's first character and its next two characters, so every basename needs
 * at least three characters. Derived strings are cached on first use, and the width and height
 * setters clear the caches that depend on them.
 */
package com.mivalix.common;

import com.mivalix.init.InitializeEnvironment;

import java.awt.Color;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.util.Assert;

public class ComposeImageFilename {
	/**
	 * Placeholder file names used by the no-image path getters near the end of the class.
	 */
	private static final String PERSON_NO_IMAGE_DARK = "cmissingd.png";
	private static final String PERSON_NO_IMAGE_LIGHT = "cmissing.png";
	private static final String MOVIE_NO_IMAGE_DARK = "mmissingd.png";
	private static final String MOVIE_NO_IMAGE_LIGHT = "mmissing.png";

	/**
	 * Groups: optional path ending in a backslash or slash, type letter M, P or F, digits, an optional _w,
	 * _h or _d size, an optional effect letter s, b or r with uppercase hex, then the extension.
	 * For example, "M12345678_d200x300_s1A2B3C.JPG" gives width 200, height 300, shadow, and
	 * colour 0x1A2B3C.
	 */
	private static final Pattern sImagePattern = Pattern
			.compile("^(.*[\\\\/])?([MPF])([0-9]*)(_([whd])(([0-9]*)(x([0-9]*))?)(_(s|b|r)?([0-9A-F]*))?)?\\.(.*)$");

	/**
	 * Dimension suffixes: _w when only the width is set, _h when only the height is set, and _d
	 * followed by WxH when both are set; group 5 of the pattern reads the letter back.
	 */
	private static final String WIDTH_PREFIX = "_w";
	private static final String HEIGHT_PREFIX = "_h";
	private static final String DIM_PREFIX = "_d";

	/**
	 * Web URLs of shared placeholder images under /_si_/, kept apart from the per-image /_i_/ URLs
	 * built by toURL.
	 */
	private static final String DEF_MOVIE_NO_IMAGE_WEB_URL = "/_si_/mmissing.png";
	private static final String DEF_MOVIE_NO_IMAGE_DARK_WEB_URL = "/_si_/mmissingd.png";
	private static final String DEF_TRANSPARENT_IMAGE_WEB_URL = "/_si_/transparent.png";
	private static final String DEF_PERSON_NO_IMAGE_WEB_URL = "/_si_/cmissing.png";
	private static final String DEF_PERSON_NO_IMAGE_DARK_WEB_URL = "/_si_/cmissingd.png";

	private Integer mHeight;
	private Integer mWidth;
	private String mBasename;
	private String mExtension;

	private String mPath;

	/**
	 * toFilename encodes only the first flag that is set, in the order shadow, border, reflection,
	 * but equals and hashCode compare all three.
	 */
	private boolean mShadowAndBorder, mBorderOnly, mReflection;

	/**
	 * Non-null only when some effect flag is set, because the constructor drops the colour
	 * otherwise.
	 */
	private Color mBackgroundColor;
	/**
	 * Lazily built caches, where null means not yet computed.
	 */
	private String mPlainFilename;
	private String mFilename;
	private String mFilepath;
	private String mPlainFilepath;
	// Image type prefix letter: M, P or F
	private String mType;

	/**
	 * Size-only variant with no effects, no colour and a null type, so getCropType gives CENTER.
	 */
	public ComposeImageFilename(String aFilenameOrFilePath, Integer aWidth, Integer aHeight) {
		this(aFilenameOrFilePath, aWidth, aHeight, false, false, false, null);
	}

	public ComposeImageFilename(String aFilenameOrFilePath, Integer aWidth, Integer aHeight, boolean aBorderOnly,
			boolean aShadowAndBorder, boolean aReflection, Color aBackgroundColor) {
		// FileUtility splits the argument into basename and extension; the type letter stays null.
		this(FileUtility.getBaseFilename(aFilenameOrFilePath), FileUtility.getExtension(aFilenameOrFilePath), aWidth,
				aHeight, aBorderOnly, aShadowAndBorder, aReflection, aBackgroundColor, null);
	}

	public ComposeImageFilename(String aBasename, String aExtension, Integer aWidth, Integer aHeight,
			boolean aBorderOnly, boolean aShadowAndBorder, boolean aReflection, Color aBackgroundColor, String aType) {
		Assert.notNull(aBasename);
		Assert.notNull(aExtension);
		mHeight = aHeight;
		mWidth = aWidth;
		mBasename = aBasename;
		// The disk path is derived here, so a basename shorter than three characters makes toPath
		// throw StringIndexOutOfBoundsException.
		mPath = toPath(aBasename);
		mShadowAndBorder = aShadowAndBorder;
		mBorderOnly = aBorderOnly;
		mReflection = aReflection;
		// Dropping the colour when no effect is requested means toFilename never writes a colour
		// suffix without an effect letter.
		if (mShadowAndBorder || mBorderOnly || mReflection) {
			mBackgroundColor = aBackgroundColor;
		}
		mExtension = aExtension;
		mType = aType;
	}

	public ImageUtility.CropType getCropType() {
		// Only the type letter P crops from the top. Anything else, including the null type left
		// by the constructors that take no type, crops from the centre.
		if (mType != null && mType.equals("P")) {
			return ImageUtility.CropType.TOP;
		} else {
			return ImageUtility.CropType.CENTER;
		}
	}

	public String toPlainFilename() {
		if (mPlainFilename == null) {
			mPlainFilename = mBasename + "." + mExtension;
		}
		return mPlainFilename;
	}

	public String toURL() {
		// For example, basename "M12345678" with width 200 and extension JPG gives
		// "/_i_/M/12/M12345678_w200.JPG".
		return "/_i_/" + mBasename.charAt(0) + "/" + mBasename.substring(1, 3) + "/" + toFilename();
	}

	public String toPlainURL() {
		// Uses the same shard folders as toURL but with no size or effect suffix.
		return "/_i_/" + mBasename.charAt(0) + "/" + mBasename.substring(1, 3) + "/" + toPlainFilename();
	}

	public Integer getHeight() {
		return mHeight;
	}

	public Integer getWidth() {
		return mWidth;
	}

	public String getBasename() {
		return mBasename;
	}

	public String getExtension() {
		return mExtension;
	}

	public String getPath() {
		return mPath;
	}

	public boolean isShadowAndBorder() {
		return mShadowAndBorder;
	}

	public Color getBackgroundColor() {
		return mBackgroundColor;
	}

	public String toPlainFilepath() {
		if (mPlainFilepath == null) {
			// mPath is set by every constructor and ends with a separator, so the name is appended
			// directly.
			mPlainFilepath = mPath + toPlainFilename();
		}
		return mPlainFilepath;
	}

	public String toFilepath() {
		if (mFilepath == null) {
			mFilepath = (mPath != null ? mPath : "") + toFilename();
		}
		return mFilepath;
	}

	public String toFilename() {
		if (mFilename == null) {
			String aDim;
			// Picks the suffix from whichever dimensions are non-null, e.g. width 200 and height
			// 300 give _d200x300.
			if (mHeight == null && mWidth == null) {
				aDim = "";
			} else if (mHeight == null) {
				aDim = WIDTH_PREFIX + mWidth;
			} else if (mWidth == null) {
				aDim = HEIGHT_PREFIX + mHeight;
			} else {
				aDim = DIM_PREFIX + mWidth + "x" + mHeight;
			}
			String aBgText = "";
			String type = null;
			// When several flags are set, only the first in the order s, b, r is written.
			if (mShadowAndBorder) {
				type = "s";
			} else if (mBorderOnly) {
				type = "b";
			} else if (mReflection) {
				type = "r";
			}
			if (mBackgroundColor != null && type != null) {
				// Masking with 0xFFFFFF drops the alpha byte, and %06X writes six uppercase hex
				// digits that match the pattern's [0-9A-F] class. For example, shadow with colour
				// 0x1A2B3C gives _s1A2B3C.
				aBgText = String.format("_%s%06X", type, mBackgroundColor.getRGB() & 0xFFFFFF);
			}

			// For example, M12345678 + _d200x300 + _s1A2B3C + .JPG gives the name that
			// fromFilepath parses back into the same size and effect.
			mFilename = mBasename + aDim + aBgText + "." + mExtension;
		}
		return mFilename;
	}

	@Override
	public int hashCode() {
		// Hashes the same fields that equals compares; 1231 and 1237 are the values
		// Boolean.hashCode uses for true and false. mType and the cached strings are left out.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mBackgroundColor == null) ? 0 : mBackgroundColor.hashCode());
		result = prime * result + ((mBasename == null) ? 0 : mBasename.hashCode());
		result = prime * result + (mBorderOnly ? 1231 : 1237);
		result = prime * result + ((mExtension == null) ? 0 : mExtension.hashCode());
		result = prime * result + ((mHeight == null) ? 0 : mHeight.hashCode());
		result = prime * result + ((mPath == null) ? 0 : mPath.hashCode());
		result = prime * result + (mReflection ? 1231 : 1237);
		result = prime * result + (mShadowAndBorder ? 1231 : 1237);
		result = prime * result + ((mWidth == null) ? 0 : mWidth.hashCode());
		return result;
	}

	@Override
	public String toString() {
		StringBuilder aBuilder = new StringBuilder();
		aBuilder.append("ImageFileType [mBasename=");
		aBuilder.append(mBasename);
		aBuilder.append(", mBackgroundColor=");
		aBuilder.append(mBackgroundColor);
		aBuilder.append(", mExtension=");
		aBuilder.append(mExtension);
		aBuilder.append(", mHeight=");
		aBuilder.append(mHeight);
		aBuilder.append(", mPath=");
		aBuilder.append(mPath);
		aBuilder.append(", mShadowAndBorder=");
		aBuilder.append(mShadowAndBorder);
		aBuilder.append(", mBorderOnly=");
		aBuilder.append(mBorderOnly);
		aBuilder.append(", mReflection=");
		aBuilder.append(mReflection);
		aBuilder.append(", mWidth=");
		aBuilder.append(mWidth);
		aBuilder.append("]");
		return aBuilder.toString();
	}

	static public ComposeImageFilename createNewFilename(final String aPrefix, String aExtension) {
		// The prefix must start with M, P or F; an empty prefix makes charAt throw.
		Assert.isTrue(aPrefix.charAt(0) == 'M' || aPrefix.charAt(0) == 'P' || aPrefix.charAt(0) == 'F');
		Assert.notNull(aExtension);
		// Upper-casing lets the existence check and the stored extension agree regardless of the
		// caller's case.
		aExtension = aExtension.toUpperCase();
		String aBasename = null;
		String aDestinationFileName = null;
		// Draws new random names until no file exists at the computed shard path.
		while (aDestinationFileName == null || FileUtility.exists(toFilepath(aDestinationFileName))) {
			// Math.round(Math.random() * 100000000) ranges from 0 to 100000000 and is not
			// zero-padded, so basename lengths vary.
			aBasename = aPrefix + Math.round(Math.random() * 100000000);
			aDestinationFileName = aBasename + "." + aExtension;
		}
		// The new name carries no size or effects, and its type is the prefix's first letter.
		return new ComposeImageFilename(aBasename, aExtension, null, null, false, false, false, null,
				String.valueOf(aPrefix.charAt(0)));
	}

	/**
	 * Builds a path under the image root with the platform separator, for example root\M\12\. It always
	 * ends with a separator, so a filename can be appended directly.
	 */
	static private String toPath(String aValidBasename) {
		StringBuilder b = new StringBuilder();
		b.append(InitializeEnvironment.ENV.getMovieImagePath());
		b.append(File.separator);
		b.append(aValidBasename.substring(0, 1));
		b.append(File.separator);
		b.append(aValidBasename.substring(1, 3));
		b.append(File.separator);
		return b.toString();
	}

	static private String toFilepath(String aFilename) {
		// The assertion fails if the name contains a backslash, slash or colon.
		Assert.isTrue(!(aFilename.contains("\\") || aFilename.contains("/") || aFilename.contains(":")));
		StringBuilder b = new StringBuilder();
		b.append(InitializeEnvironment.ENV.getMovieImagePath());
		b.append(File.separator);
		b.append(aFilename.substring(0, 1));
		b.append(File.separator);
		b.append(aFilename.substring(1, 3));
		b.append(File.separator);
		b.append(aFilename);
		return b.toString();
	}

	static public String getMovieNoImageURL(boolean aLight) {
		// true returns the mmissingd URL, and false returns the mmissing URL.
		return aLight ? DEF_MOVIE_NO_IMAGE_DARK_WEB_URL : DEF_MOVIE_NO_IMAGE_WEB_URL;
	}

	static public String getMovieNoImagePath(boolean aLight) {
		// Joins with forward slashes under the home directory, unlike toPath, which uses
		// File.separator.
		return InitializeEnvironment.ENV.getHome() + "/web/images" + "/"
				+ (aLight ? MOVIE_NO_IMAGE_LIGHT : MOVIE_NO_IMAGE_DARK);
	}

	static public String getTransparentImageURL() {
		return DEF_TRANSPARENT_IMAGE_WEB_URL;
	}

	static public String getPersonNoImageURL(boolean aLight) {
		return aLight ? DEF_PERSON_NO_IMAGE_DARK_WEB_URL : DEF_PERSON_NO_IMAGE_WEB_URL;
	}

	static public String getPersonNoImagePath(boolean aLight) {
		return InitializeEnvironment.ENV.getHome() + "/web/images" + "/"
				+ (aLight ? PERSON_NO_IMAGE_LIGHT : PERSON_NO_IMAGE_DARK);
	}

	public boolean isMovieImage() {
		// Checks the basename's first letter rather than mType, so it also works for instances
		// built without a type.
		if (mBasename != null && mBasename.length() > 0 && mBasename.charAt(0) == 'M') {
			return true;
		}
		return false;
	}

	public boolean isPersonImage() {
		if (mBasename != null && mBasename.length() > 0 && mBasename.charAt(0) == 'P') {
			return true;
		}
		return false;
	}

	static public ComposeImageFilename fromFilepath(String aImageFilePathWithDim) {

		// The ^ and $ anchors make find match the whole string; any other string returns null.
		Matcher m = sImagePattern.matcher(aImageFilePathWithDim);
		if (m.find()) {
			// Group 1: path
			// Group 2: type letter (M, P, F)
			// Group 3: number of the basename
			// Group 5: dim kind (w, h, d)
			// Group 7: first dimension
			// Group 9: height for the d kind
			// Group 11: effect (s, b, r)
			// Group 12: background color in hex
			// Group 13: extension

			Integer aWidth = null;
			Integer aHeight = null;
			// Group 7 holds the first number for all three dimension kinds.
			Integer aFirstDim = NumberUtility.toInt(m.group(7));
			if (m.group(5) != null) {
				char aWHD = m.group(5).charAt(0);
				if (aWHD == 'w') {
					aWidth = aFirstDim;
				} else if (aWHD == 'h') {
					aHeight = aFirstDim;
				} else {
					// For the d kind, group 7 is the width and group 9 is the number after x.
					aWidth = aFirstDim;
					aHeight = NumberUtility.toInt(m.group(9));
				}
			}
			
			Color aBgColor = null;
			String aBgColorHex = m.group(12);
			if (aBgColorHex != null) {
				// false ignores alpha. An effect letter followed by no hex digits leaves an empty
				// group 12, which makes parseInt throw NumberFormatException.
				aBgColor = new Color(Integer.parseInt(aBgColorHex, 16), false);
			}
			
			String aType = m.group(11);
			// Group 11 matches a single letter, so at most one of these three is true.
			boolean aBorder = "b".equals(aType);
			boolean aBorderAndShadow = "s".equals(aType);
			boolean aReflection = "r".equals(aType);
			
			Assert.isTrue(
					(!aBorder && !aBorderAndShadow && !aReflection) || aBgColor != null,
					"Border, shadow or reflection requested but no background color given.");
			
			// The directory in group 1 is discarded; the constructor recomputes mPath from the
			// image root and the type letter plus digits.
			return new ComposeImageFilename(m.group(2) + m.group(3),
					m.group(13),
					aWidth, aHeight,
					aBorder, aBorderAndShadow, aReflection,
					aBgColor, m.group(2));
		}
		return null;
	}

	public void setHeight(Integer aHeight) {
		mHeight = aHeight;
		// Only the caches that include size suffixes are cleared; the plain name and plain path do
		// not depend on size.
		mFilename = null;
		mFilepath = null;
	}

	public void setWidth(Integer aWidth) {
		mWidth = aWidth;
		mFilename = null;
		mFilepath = null;
	}

	public boolean isBorderOnly() {
		return mBorderOnly;
	}

	public boolean isReflection() {
		return mReflection;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares colour, basename, the three flags, extension, height, path and width; two
		// instances that differ only in type letter or cached strings are equal.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ComposeImageFilename other = (ComposeImageFilename) obj;
		if (mBackgroundColor == null) {
			if (other.mBackgroundColor != null)
				return false;
		} else if (!mBackgroundColor.equals(other.mBackgroundColor))
			return false;
		if (mBasename == null) {
			if (other.mBasename != null)
				return false;
		} else if (!mBasename.equals(other.mBasename))
			return false;
		if (mBorderOnly != other.mBorderOnly)
			return false;
		if (mExtension == null) {
			if (other.mExtension != null)
				return false;
		} else if (!mExtension.equals(other.mExtension))
			return false;
		if (mHeight == null) {
			if (other.mHeight != null)
				return false;
		} else if (!mHeight.equals(other.mHeight))
			return false;
		if (mPath == null) {
			if (other.mPath != null)
				return false;
		} else if (!mPath.equals(other.mPath))
			return false;
		if (mReflection != other.mReflection)
			return false;
		if (mShadowAndBorder != other.mShadowAndBorder)
			return false;
		if (mWidth == null) {
			if (other.mWidth != null)
				return false;
		} else if (!mWidth.equals(other.mWidth))
			return false;
		return true;
	}

}
