package com.lorrilix.client.data;

/**
 * One chat background choice. The background screen only keeps a list of them.
 */
public class BackroundItem {
}
