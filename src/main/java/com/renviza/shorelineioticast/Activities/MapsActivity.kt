/*
 * Shows one device's position on a map: latitude, longitude and name come from the launching
 * intent's extras, and once the map fragment is ready a marker titled with the name is placed
 * there and the camera zooms to it. Extras are read before the map is requested, so onMapReady
 * sees the parsed values.
 */
package com.renviza.shorelineioticast.Activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import app.net.api.Constants
import com.renviza.stridepocketportal.R
import kotlinx.android.synthetic.main.activity_maps.*

class MapsActivity : AppCompatActivity(), OnMapReadyCallback, View.OnClickListener {

    // Assigned only in onMapReady, so it is unusable before the map callback.
    private lateinit var mMap: GoogleMap

    private var latitude : Double = 0.0
    private var longitude : Double = 0.0
    private var deviceName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maps)
        setupToolbar()
        // Must run before getMapAsync so the fields are filled when onMapReady reads them.
        checkBundledData()
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    private fun checkBundledData(){

        // All three extras are required; if any is missing, the defaults stay and the marker lands
        // at 0.0, 0.0 with an empty title.
        if(intent != null
            && intent.hasExtra(Constants.INSTANCE.latitudeKey)
            && intent.hasExtra(Constants.INSTANCE.longitudeKey)
            && intent.hasExtra(Constants.INSTANCE.deviceNameKey))
        {
            var latText : String = intent.getStringExtra(Constants.INSTANCE.latitudeKey)
            // The extra is text, so "12.5" becomes 12.5, while non-numeric text throws
            // NumberFormatException.
            latitude = latText.toDouble()

            var longText : String = intent.getStringExtra(Constants.INSTANCE.longitudeKey)
            longitude = longText.toDouble()

            var nameText : String = intent.getStringExtra(Constants.INSTANCE.deviceNameKey)
            deviceName = nameText
        }

    }

    private fun setupToolbar(){

        imgBack.setOnClickListener(this)

        activityHeader.text = "Device Location"

        imgBack.visibility = View.VISIBLE

        imgClose.visibility = View.GONE

        txtClose.visibility = View.GONE

    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Adds a marker at the device location and zooms the camera to it.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        val position = LatLng(latitude, longitude)
        mMap.addMarker(MarkerOptions().position(position).title(deviceName))
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 12f))
    }

    // Only imgBack registers this listener, so every click here means back.
    override fun onClick(view: View?) {
        onBackPressed()
    }
}
