/*
 * A result type that carries no fields or methods of its own.
 */
package com.draronia.abbus.types;

import com.draronia.common.types.ResultType;

public class EmptyItem implements ResultType {
}
