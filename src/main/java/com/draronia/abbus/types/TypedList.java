/*
 * An ArrayList of result types that is itself a result type, so lists can nest.
 */
package com.draronia.abbus.types;

import com.draronia.common.types.ResultType;
import java.util.ArrayList;

public class TypedList<T extends ResultType> extends ArrayList<T> implements ResultType {
}
