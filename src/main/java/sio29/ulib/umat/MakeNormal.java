/*
 * Builds smoothed per-corner normals for a triangle mesh. Corners first become shared vertices in
 * one of two ways: by matching positions within DELTA on each axis (the position form of
 * CheckAddSurf), or by indices into a list preloaded with AddVertList. Each vertex records the
 * (surface, corner) pairs that use it, and surflist keeps each triangle's three vertex indices.
 * MakeSVNorm computes one normal per triangle. At each shared vertex it then adds to each corner's
 * normal the normals of the other faces there that lie within the given angle. AllocSurf must run
 * before any surface is added, because it sizes surflist and sets the count MakeSVNorm loops over.
 */
package sio29.ulib.umat;

import java.util.ArrayList;

/**
 * サーフェイスの法線をスムージングで生成する
 */
public class MakeNormal {
    /**
     * Triangle count set by AllocSurf; MakeSVNorm processes surfaces 0 through surf_num-1.
     */
    private int surf_num;
    /**
     * Three vertex indices per triangle: triangle si occupies si*3 to si*3+2.
     */
    private int[] surflist;
    /**
     * Shared vertices; a vertex's position in this list is the index stored in surflist.
     */
    private ArrayList<Vert> vertlist = new ArrayList<Vert>();
    /**
     * One use of a vertex: the triangle index and which of its three corners (0 to 2).
     */
    static class VertSurf {
        public int surf;
        public int vert;
        public VertSurf() {};
        public VertSurf( int _surf, int _vert ) { surf=_surf; vert=_vert; }
    }
    static class Vert {
        /**
         * Per-axis tolerance for treating two positions as one vertex; for example, x values
         * 0.0001 apart match and 0.0003 apart do not.
         */
        public final float DELTA = 0.0002f;

        public float x,y,z;
        public ArrayList<VertSurf> vlist = new ArrayList<VertSurf>();
        public Vert() {};
        public Vert( FVECTOR p ) { x=p.x; y=p.y; z=p.z; }
        /**
         * Matches when each axis differs by at most DELTA, which is a box test rather than a
         * distance test; it overloads Object.equals instead of overriding it.
         */
        public boolean equals( FVECTOR p ) {
            float dx = Math.abs( p.x-x );
            float dy = Math.abs( p.y-y );
            float dz = Math.abs( p.z-z );
            if ( dx > DELTA ) return false;
            if ( dy > DELTA ) return false;
            if ( dz > DELTA ) return false;
            return true;
        }
        public void AddVertSurf( int surf, int vert ) {
            vlist.add( new VertSurf(surf,vert) );
        }
        public FVECTOR GetPos() { return new FVECTOR(x,y,z); }
    }
    //--------------------------------------------------------------------------
    public MakeNormal(){};
    //--------------------------------------------------------------------------
    public MakeNormal( int n ) { AllocSurf( n ); }
    //--------------------------------------------------------------------------
    public void AllocSurf( int n ) {
        surf_num = n;
        surflist = new int[n*3];
    }
    //--------------------------------------------------------------------------
    private int CheckAddVert( FVECTOR p ) {
        for (int i=0; i<vertlist.size(); i++) {
            Vert v = vertlist.get(i);
            if ( v.equals( p ) ) return i;
        }
        int i = vertlist.size();
        vertlist.add( new Vert( p ) );
        return i;
    }
    //--------------------------------------------------------------------------
    public void CheckAddSurf( int si, FVECTOR[] sv ) {
        int i0 = CheckAddVert( sv[0] );
        int i1 = CheckAddVert( sv[1] );
        int i2 = CheckAddVert( sv[2] );
        
        surflist[si*3+0] = i0;
        surflist[si*3+1] = i1;
        surflist[si*3+2] = i2;
        
        vertlist.get(i0).AddVertSurf( si, 0 );
        vertlist.get(i1).AddVertSurf( si, 1 );
        vertlist.get(i2).AddVertSurf( si, 2 );
    }
    //--------------------------------------------------------------------------
    public void AddVertList( FVECTOR[] p ) { for (FVECTOR v : p) vertlist.add( new Vert(v) ); }
    
    //--------------------------------------------------------------------------
    public void CheckAddSurf( int si, int[] sv ) {
        int i0 = sv[0];
        int i1 = sv[1];
        int i2 = sv[2];
        
        surflist[si*3+0] = i0;
        surflist[si*3+1] = i1;
        surflist[si*3+2] = i2;
        
        vertlist.get(i0).AddVertSurf( si, 0 );
        vertlist.get(i1).AddVertSurf( si, 1 );
        vertlist.get(i2).AddVertSurf( si, 2 );

        vertlist.get(i0).AddVertSurf( si, 0 );
        vertlist.get(i1).AddVertSurf( si, 1 );
        vertlist.get(i2).AddVertSurf( si, 2 );
    }
    //--------------------------------------------------------------------------
    private int GetVSurfMax() {
        int vsurf_max = 0;
        for (int i=0; i<vertlist.size(); i++) {
            Vert v = vertlist.get(i);
            if ( vsurf_max < v.vlist.size() ) vsurf_max = v.vlist.size();
        }
        return vsurf_max;
    }
    //--------------------------------------------------------------------------
    public float[] MakeSVNorm( float smooth_ang ) {
        int vsurf_max = GetVSurfMax();
        // Faces blend when the dot product of their normals exceeds this cosine; for unit face
        // normals, smooth_ang = π/3 gives 0.5, so faces less than 60 degrees apart blend.
        float ip_max = (float)Math.cos( smooth_ang );
        float[] surfnorm = new float[ surf_num*3 ];
        
        for ( int i=0; i<surf_num; i++ ) {
            int i0 = surflist[i*3+0];
            int i1 = surflist[i*3+1];
            int i2 = surflist[i*3+2];
            FVECTOR pos0 = vertlist.get(i0).GetPos();
            FVECTOR pos1 = vertlist.get(i1).GetPos();
            FVECTOR pos2 = vertlist.get(i2).GetPos();
            
            FVECTOR norm = UMath.GetPlaneNormal( pos0, pos1, pos2 );
            surfnorm[i*3+0] = norm.x;
            surfnorm[i*3+1] = norm.y;
            surfnorm[i*3+2] = norm.z;
        }
        
        // Scratch reused for every vertex: ntmp accumulates sums, while ftmp holds separate copies
        // of the unchanged face normals so that sums already added do not alter later comparisons.
        FVECTOR[] ntmp = new FVECTOR[ vsurf_max ];
        FVECTOR[] ftmp = new FVECTOR[ vsurf_max ];
        float[] svnorm = new float[ surf_num*9 ];

        for (int i=0; i<vertlist.size(); i++) {
            Vert vert = vertlist.get(i);
            for (int j=0; j<vert.vlist.size(); j++) {
                VertSurf vsurf = vert.vlist.get(j);
                float x = surfnorm[vsurf.surf*3+0];
                float y = surfnorm[vsurf.surf*3+1];
                float z = surfnorm[vsurf.surf*3+2];
                ntmp[j] = new FVECTOR(x,y,z);
                ftmp[j] = new FVECTOR(x,y,z);
            }

            // Each pair (j,k) is tested once, and when it is within the angle each side receives
            // the other's face normal, so each corner ends with its own face normal plus every
            // close neighbor's.
            for (int j=0; j<vert.vlist.size() - 1; j++) {
                FVECTOR nn1 = ftmp[j];
                for (int k=j+1; k<vert.vlist.size(); k++) {
                    FVECTOR nn2 = ftmp[k];
                    float ip = nn1.Dot( nn2 );
                    if ( ip > ip_max ) {
                        ntmp[j].Add( nn2 );
                        ntmp[k].Add( nn1 );
                    }
                }
            }
            
            for (int j=0; j<vert.vlist.size(); j++) {
                VertSurf vsurf = vert.vlist.get(j);
                float x = surfnorm[vsurf.surf*3+0];
                float y = surfnorm[vsurf.surf*3+1];
                float z = surfnorm[vsurf.surf*3+2];
                // Normalizes the accumulated sum and writes it into this corner's slot of svnorm.
                ntmp[j].Normalize();
                int sv = vsurf.surf*9 + vsurf.vert*3;
                svnorm[sv+0] = ntmp[j].x;
                svnorm[sv+1] = ntmp[j].y;
                svnorm[sv+2] = ntmp[j].z;
            }
        }
        
        return svnorm;
    }
}
