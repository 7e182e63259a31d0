package com.raldeRa.humblevideochat;

/**
 * Something a Beobachter can observe.
 */
public interface beobachtbar
{
}
