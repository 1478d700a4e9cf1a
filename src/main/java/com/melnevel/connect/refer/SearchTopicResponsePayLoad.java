/*
 * Topic search response type that declares no fields or methods of its own.
 */
package com.melnevel.connect.refer;

public class SearchTopicResponsePayLoad
{
}
