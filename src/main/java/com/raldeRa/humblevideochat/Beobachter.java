/*
 * Observer contract: observe a beobachtbar, then react to an int position.
 */
package com.raldeRa.humblevideochat;

public interface Beobachter
{
    void beobachte(beobachtbar beobachtbares);

    void reagiere(int position);
}
