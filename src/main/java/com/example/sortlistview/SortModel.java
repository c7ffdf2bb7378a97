package com.example.sortlistview;

/**
 * A row of a letter-sorted list; the city picker uses SortCityModel instead.
 */
public class SortModel {
}
