package com.dorroren.gweasysoap;

import com.dorroren.utils.ErrorHandle;
import com.novell.groupwise.ws2.FilterElement;
import com.novell.groupwise.ws2.FilterOp;

/**
 * This class is used as a factory to create filter elements
 * for the GroupWise SOAP API.
 * 
 *
 */
public class FilterFactory
{
	public static final int GW_VERSION_SEVEN = 7;
	public static final int GW_VERSION_EIGHT = 8;

	//GW Criteria
	public static final int CRITERIUM_SUBJECT = 15;
	public static final int CRITERIUM_SENDER = 12;
	public static final int CRITERIUM_RECIPIENT = 13;
	
	//GW Operators
	public static final int CRITERIUM_OP_IS = 20;
	public static final int CRITERIUM_OP_IS_NOT = 21;
	public static final int CRITERIUM_OP_CONTAINS = 22;
	public static final int CRITERIUM_OP_CONTAINS_NOT = 23;
	public static final int CRITERIUM_OP_GREATER = 24;
	public static final int CRITERIUM_OP_LESSER = 25;

	private FilterFactory()
	{
	}

	/**
	 * This method is used to obtain the proper filter element for a GW web service object base on version.
	 * 
	 * @param es EasySoap object
	 * @param criteria Item criteria
	 * @param operator Comparison operator
	 * @param value Value to compare
	 * @return filter element, or null if the criteria or operator is not supported
	 */
	public static FilterElement getFilterElement(EasySoap es, int criteria, int operator, String value)
	{
		GWSoapVersion gwver = es.getGWVersion();
		return getFilterElement(gwver.getMajorVersion(), criteria, operator, value);
	}

	/**
	 * This method is used to obtain the proper filter element for a GW web service object base on version.
	 * All versions currently use the GW 7.x filter.
	 * 
	 * @param gw Major version of the GW PO
	 * @param criteria Item criteria
	 * @param operator Comparison operator
	 * @param value Value to compare
	 * @return filter element, or null if the criteria or operator is not supported
	 */
	public static FilterElement getFilterElement(int gw, int criteria, int operator, String value)
	{
		// The version constants are matched, but unknown versions take the same path as 7 and 8.
		switch (gw)
		{
			case GW_VERSION_SEVEN:
				return (new FilterFactory()).groupWiseSevenFilter(criteria, operator, value);
			case GW_VERSION_EIGHT:
				return (new FilterFactory()).groupWiseSevenFilter(criteria, operator, value);
			default:
				return (new FilterFactory()).groupWiseSevenFilter(criteria, operator, value);
		}
	}

	/**
	 * This method is used to obtain the proper filter for a GW 7.x web service object.
	 * 
	 * @param criteria Item criteria
	 * @param inputOperator Comparison operator
	 * @param value Value to compare
	 * @return filter element, or null if the criteria or operator is not supported
	 */
	private FilterElement groupWiseSevenFilter(int criteria, int inputOperator, String value)
	{
		// In this form a negated operator is turned into its positive one, and the negation is
		// applied by wrapping the whole result in a NOT filter.
		String phrase = value;
		int operator = inputOperator;
		FilterElement result = null;
		try
		{
			// A contains test becomes a wildcard match: "abc" becomes "*abc*". A null value
			// becomes "*null*" through string concatenation.
			if ( (CRITERIUM_OP_CONTAINS == operator) || (CRITERIUM_OP_CONTAINS_NOT == operator) ) phrase = "*" + phrase + "*";
			boolean notFilter = false;
			boolean orFilter = false;
			EasyFilter filter = null;
	
			if ( (CRITERIUM_OP_CONTAINS_NOT == operator) || (CRITERIUM_OP_IS_NOT == operator) )
			{
				// After this rewrite, IS_NOT and CONTAINS_NOT never reach the operator switch
				// below. Their cases there only throw.
				if (CRITERIUM_OP_CONTAINS_NOT == operator) operator = CRITERIUM_OP_CONTAINS; else if (CRITERIUM_OP_IS_NOT == operator) operator = CRITERIUM_OP_IS;
				notFilter = true;
				filter = new EasyFilter();
			}
			else
			{
				if ( (CRITERIUM_SENDER == criteria) || (CRITERIUM_RECIPIENT == criteria) )
				{
					filter = new EasyFilter();
					orFilter = true;
				}
				else
				{
					filter = new EasyFilter();
				}
			}
	
			FilterOp fop = null;
	
			switch (operator)
			{
				case CRITERIUM_OP_IS:
					fop = FilterOp.EQ;
				break;
				case CRITERIUM_OP_IS_NOT:
					throw new IllegalArgumentException("Should never have gotten here");
				case CRITERIUM_OP_CONTAINS:
					fop = FilterOp.CONTAINS;
				break;
				case CRITERIUM_OP_CONTAINS_NOT:
					throw new IllegalArgumentException("Should never have gotten here");
				case CRITERIUM_OP_GREATER:
					fop = FilterOp.GT;
				break;
				case CRITERIUM_OP_LESSER:
					fop = FilterOp.LT;
				break;
				default:
					// Every IllegalArgumentException here is caught below, and the method then
					// returns null.
					throw new IllegalArgumentException("Unconvertable operator");
			}
			// Sender and recipient expand into an OR over several fields, so a match on any one
			// field satisfies the criterion. Only subject is a single field. Any other criterion
			// throws and yields null.
			switch (criteria)
			{
				case CRITERIUM_SENDER:
				{
					EasyFilter filter2 = new EasyFilter(FilterOp.OR);
					filter2.addFilterElement(fop, "from/displayName", phrase);
					filter2.addFilterElement(fop, "from/email", phrase);
					filter.addFilterElement(filter2.getFilterGroup(FilterOp.OR));
				}
				break;
				case CRITERIUM_RECIPIENT:
				{
					EasyFilter filter2 = new EasyFilter(FilterOp.OR);
					filter2.addFilterElement(fop, "to", phrase);
					filter2.addFilterElement(fop, "cc", phrase);
					filter2.addFilterElement(fop, "bcc", phrase);
					filter.addFilterElement(filter2.getFilterGroup(FilterOp.OR));
				}
				break;
				case CRITERIUM_SUBJECT:
					filter.addFilterElement(fop, "subject", phrase);
				break;
				default:
					throw new IllegalArgumentException("Logic to handle this case has not been entered");
			}
			// The NOT wrapper covers the assembled group, including any OR group inside it, rather
			// than each field separately.
			if (notFilter)
			{
				if (orFilter)
				{
					result = filter.getNotFilter(FilterOp.AND).getElement();
				}
				else
				{
					result = filter.getNotFilter(FilterOp.AND).getElement();
				}
			}
			else
			{
				if (orFilter)
				{
					result = filter.getFilter(FilterOp.AND).getElement();
				}
				else
				{
					result = filter.getFilter(FilterOp.AND).getElement();
				}
			}
		}
		catch(IllegalArgumentException e)
		{
			// Failures are reported rather than rethrown, so callers must handle a null result.
			// The operator and phrase logged are the rewritten ones, so CONTAINS_NOT shows as
			// CONTAINS and the phrase carries its asterisks.
			ErrorHandle.reportError("processProfile " + criteria + " , " + operator + " , " + phrase, e);
		}
		return result;
	}

	/**
	 * This method is used to obtain the proper filter for a GW 8.x web service object.
	 * 
	 * @param criteria Item criteria
	 * @param inputOperator Comparison operator
	 * @param value Value to compare
	 * @return filter element, or null if the criteria or operator is not supported
	 */
	public FilterElement groupWiseEightFilter(int criteria, int inputOperator, String value)
	{
		// Unlike the 7.x form, CONTAINS_NOT maps directly to NOT_CONTAINS. Only IS_NOT is
		// expressed through the NOT wrapper.
		String phrase = value;
		int operator = inputOperator;
		FilterElement result = null;
		try
		{
			if ( (CRITERIUM_OP_CONTAINS == operator) || (CRITERIUM_OP_CONTAINS_NOT == operator) ) phrase = "*" + phrase + "*";
			boolean notFilter = false;
			boolean orFilter = false;
			EasyFilter filter = new EasyFilter();

			// IS_NOT is rewritten to IS before the switch, so its case there only throws.
			if (CRITERIUM_OP_IS_NOT == operator)
			{
				operator = CRITERIUM_OP_IS;
				notFilter = true;
			}
			else if ( (CRITERIUM_SENDER == criteria) || (CRITERIUM_RECIPIENT == criteria) )
			{
				filter = new EasyFilter();
			}

			FilterOp fop = null;

			switch (operator)
			{
				case CRITERIUM_OP_IS:
					fop = FilterOp.EQ;
				break;
				case CRITERIUM_OP_IS_NOT:
					throw new IllegalArgumentException("Should never have gotten here");
				case CRITERIUM_OP_CONTAINS:
					fop = FilterOp.CONTAINS;
				break;
				case CRITERIUM_OP_CONTAINS_NOT:
					// This negates each field test separately. For sender or recipient, the OR
					// group then matches if any one field lacks the phrase.
					fop = FilterOp.NOT_CONTAINS;
				break;
				case CRITERIUM_OP_GREATER:
					fop = FilterOp.GT;
				break;
				case CRITERIUM_OP_LESSER:
					fop = FilterOp.LT;
				break;
				default:
					throw new IllegalArgumentException("Unconvertable operator");
			}
			switch (criteria)
			{
				case CRITERIUM_SENDER:
				{
					EasyFilter filter2 = new EasyFilter(FilterOp.OR);
					filter2.addFilterElement(fop, "from/displayName", phrase);
					filter2.addFilterElement(fop, "from/email", phrase);
					filter.addFilterElement(filter2.getFilterGroup(FilterOp.OR));
				}
				break;
				case CRITERIUM_RECIPIENT:
				{
					EasyFilter filter2 = new EasyFilter(FilterOp.OR);
					filter2.addFilterElement(fop, "to", phrase);
					filter2.addFilterElement(fop, "cc", phrase);
					filter2.addFilterElement(fop, "bcc", phrase);
					filter.addFilterElement(filter2.getFilterGroup(FilterOp.OR));
				}
				break;
				case CRITERIUM_SUBJECT:
					filter.addFilterElement(fop, "subject", phrase);
				break;
				default:
					throw new IllegalArgumentException("Logic to handle this case has not been entered");
			}
			if (notFilter)
			{
				if (orFilter)
				{
					result = filter.getNotFilter(FilterOp.AND).getElement();
				}
				else
				{
					result = filter.getNotFilter(FilterOp.AND).getElement();
				}
			}
			else
			{
				if (orFilter)
				{
					result = filter.getFilter(FilterOp.AND).getElement();
				}
				else
				{
					result = filter.getFilter(FilterOp.AND).getElement();
				}
			}
		}
		catch(IllegalArgumentException e)
		{
			// As in the 7.x form, failures return null, and the logged phrase carries any added
			// asterisks.
			ErrorHandle.reportError("processProfile " + criteria + " , " + operator + " , " + phrase, e);
		}
		return result;
	}
}
