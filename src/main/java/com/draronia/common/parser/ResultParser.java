/*
 * Contract for turning a server XML reply, read from a pull parser, into one result object.
 */
package com.draronia.common.parser;

import com.draronia.common.exception.ServiceException;
import com.draronia.common.types.ResultType;

import org.xmlpull.v1.XmlPullParser;

public interface ResultParser<T extends ResultType> {

	T parse(XmlPullParser parser) throws ServiceException;
}
