/*
 * Empty interface that declares no methods, so implementing it adds no behaviour.
 */
package com.brivetor.parser;

public interface M3UHandler
{
	
}
