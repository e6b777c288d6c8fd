/*
 * Parses a dotted server version string such as "8.2.0b" into immutable major, minor, revision and
 * build numbers plus a text suffix. The constructor is private, so buildFromRawVersion is the only
 * way to create an instance. The getters and toString only read the stored fields. A numeric part
 * that is missing is stored as -1.
 */
package com.dorroren.gweasysoap;

import com.dorroren.utils.StringUtils;

/**
 * Represents the GroupWise Soap Server version.
 */
public class GWSoapVersion {

	private final int majorVersion;
	private final int minorVersion;
	private final int revision;
	private final int buildNumber;
	private final String postRevision;
	private final String rawVersion;
	
	private GWSoapVersion(int majorVersion, int minorVersion, int revision, String postRevision, String rawVersion,
			int buildNumber) {
		super();
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
		this.revision = revision;
		this.postRevision = postRevision;
		this.rawVersion = rawVersion;
		this.buildNumber = buildNumber;
		
	}
	/**
	 * @return the majorVersion
	 */
	public int getMajorVersion() {
		return majorVersion;
	}
	/**
	 * @return the minorVersion
	 */
	public int getMinorVersion() {
		return minorVersion;
	}
	/**
	 * @return the revision
	 */
	public int getRevision() {
		return revision;
	}
	/**
	 * @return the postRevision
	 */
	public String getPostRevision() {
		return postRevision;
	}
	/**
	 * @return the rawVersion
	 */
	public String getRawVersion() {
		return rawVersion;
	}
	/**
	 * Build the object from the raw version.
	 * @param rawVersion    The dotted version string
	 * @param buildNumberP  The build number as a string, may be null
	 * @return GWSoapVersion object.
	 * 
	 */
	public static GWSoapVersion buildFromRawVersion(String rawVersion, String buildNumberP)
	{
		// A null build number becomes "-1", so it ends up as -1, the same fallback that
		// stringToInt is given.
		String buildNumberS = buildNumberP == null ? "-1" : buildNumberP.trim();
		int buildNumber = StringUtils.stringToInt(buildNumberS, -1);
		
		String[] versionSplit = null;
		String postVersion = null;
		int majorVersion = -1;
		int minorVersion = -1;
		int revision = -1;
		// With no raw string, every number stays -1 and postRevision stays null.
		if (rawVersion == null) {
			return(new GWSoapVersion(majorVersion, minorVersion, revision, postVersion, rawVersion, buildNumber));
		}
		versionSplit = rawVersion.split("\\.");
		int versionArrayLength = versionSplit.length;
		if (versionArrayLength >= 1)
			majorVersion = StringUtils.stringToInt(versionSplit[0].trim(), -1);
		if (versionArrayLength >= 2)
			minorVersion = StringUtils.stringToInt(versionSplit[1].trim(), -1);
		if (versionSplit.length >= 3) {
			String lastVersionNumber = "";
			String revisionString = versionSplit[2].trim();
			int i = -1;
			// Collects the leading digits of the third part. parseInt on a one-character substring
			// throws at the first non-digit, which leaves i at that index, or at the length when
			// every character is a digit.
			for (i = 0; i < revisionString.length(); ++i) {
				try {
					Integer.parseInt(revisionString.substring(i,i+1));
				} catch (Exception err) {
					break;
				}
				lastVersionNumber += revisionString.charAt(i);
			}
			// The text after the digits becomes postRevision: "0b" gives revision from "0" and
			// postRevision "b", while "0" gives an empty postRevision.
			postVersion = revisionString.substring(i).trim();
			
			// 8.2.0b
			// 8.2.0
			// 8.2.1
			revision = StringUtils.stringToInt(lastVersionNumber, -1);
		}
		return(new GWSoapVersion(majorVersion, minorVersion, revision, postVersion, rawVersion, buildNumber));
	}
	/**
	 * @return the buildNumber
	 */
	public int getBuildNumber() {
		return buildNumber;
	}
	
	@Override
	public String toString() {
		return "major=" + getMajorVersion() + ",minor=" + getMinorVersion() + ",revision=" + getRevision() + ",build=" +
				getBuildNumber() + "\r\nPostRev=" + getPostRevision() + ", raw=" + getRawVersion();
	}
	
	public static void main(String[] args) {
		// Prints major=1, minor=8, revision=9, build=-1 and an empty PostRev.
		System.out.println(GWSoapVersion.buildFromRawVersion("1.8.9", null));
	}
}
