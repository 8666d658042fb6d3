package org.syretix.util;

import java.util.Locale;
import java.util.StringTokenizer;

/** This class represents an email address which is guaranteed to
 * 	be syntactically valid. */
public class EmailAddress {
	private static String alphaNumDashDot = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
										"abcdefghijklmnopqrstuvwxyz" +
										"0123456789-.";
	private static String permissibleChars = alphaNumDashDot + "._'+$/%";

	private String address;

	public String toString(){
		return address;
	}

	public int hashCode(){
    	// Lowercases with a fixed locale so it agrees with equalsIgnoreCase in equals. Valid
    	// addresses hold only ASCII, where the two match.
    	return address.toLowerCase(Locale.ENGLISH).hashCode();
    }

    public boolean equals(Object o){
    	if (o instanceof EmailAddress){
    		return (o.toString().equalsIgnoreCase(address));
		} else {
       		return false;
		}
    }

	// prints whether the first argument is a valid address
	public static void main(String[] args){
		System.out.println(isValidEmailAddress(args[0]));
	}

	/** Checks that address is syntactically well formed, ie
	 * 	user@host where user and host are non-zero length, and the user portion is not
	 * 	allowed to start with a period, end with a period, nor allowed to contain
	 * 	white space.  No characters are disallowed in the user portion that do not
	 * 	appear in other characters allowed in the domain or user portion of the address.
	 * 	The host portion is not allowed to contain white space, start with a
	 * 	period or dash, end with a period or dash or to have any two adjacent periods.
	 * 	Hosts also are allowed to comprise only from one of the set
	 * 	of alphanumerics, period, and dash.  And to be valid, they must have at least
	 * 	one period.
	 * */
	public static boolean isValidEmailAddress(String address){
		if (address == null || address.length() < 6){
			return false;
		}
		int i = address.indexOf("@");
		// Rejects both a missing '@' (-1) and one at the start (0). Only the first '@' splits; any
		// later one fails the character checks.
		if (i < 1){
			return false;
		}

		String user = address.substring(0, i);
		String domain = address.substring(i + 1);
		return checkUser(user) && checkDomain(domain);
	}

	private final static boolean checkUser(String user){
		int len = user.length();
		if (len < 1 || len > 64){
			return false;
		}

		char firstChar = user.charAt(0);
		char lastChar =  user.charAt(len - 1);
		if ( firstChar == '.' || lastChar == '.'){
			return false;
		}
		return (! hasForbiddenCharForUser(user));
	}
	private final static boolean checkDomain(String domain){
		int len = domain.length();
		// A domain under four characters cannot hold a period and a two-character last label, e.g.
		// "a.bc".
		if (len > 256 || len < 4){
			return false; // MAGIC number - 256 defines max length
		}

		char firstChar = domain.charAt(0);
		char lastChar =  domain.charAt(len - 1);

		// end / start with invalids
		if ( (firstChar == '.') || (lastChar == '.')){
			return false;
		}

		// must contain a period, but no two adjacent ones
		if ( (domain.indexOf('.') == -1) ||
			 (domain.indexOf("..") != -1) ){
			return false;
		}

		if (hasNonAlphaNumDashDot(domain)){
			return false;
		}
		// Periods are already known not to lead, trail or repeat, so every token is non-empty and
		// charAt stays in range.
		StringTokenizer tokenizer = new StringTokenizer(domain, ".");
		while (tokenizer.hasMoreTokens()){
			String token = tokenizer.nextToken();
			len = token.length();
			// last token must be >= 2 characters
			if (! tokenizer.hasMoreTokens()){
				if (len < 2){
					return false;
				}
			}
			if ( (token.charAt(0) == '-') ||
				 (token.charAt(len - 1) == '-')){
				return false;
			}

		}
		return true;
	}

	private final static boolean hasForbiddenCharForUser(String s){
		int len = s.length();
		String permissibleChars = EmailAddress.permissibleChars;

		// Whitespace and '@' are not in the permitted set, so they are rejected here.
		while (len-- > 0){
			if (permissibleChars.indexOf(s.charAt(len)) == -1){
				return true;
			}
		}
		return false;
	}
	private final static boolean hasNonAlphaNumDashDot(String s){
		int len = s.length();
		String chars = alphaNumDashDot;
		char c;

		while (len-- > 0){
			c = s.charAt(len);
			if (chars.indexOf(c) == -1){
				return true;
			}
		}
		return false;
	}

	public EmailAddress(String address){
		if (! isValidEmailAddress(address)) throw new IllegalArgumentException();
		this.address = address;
	}
}
